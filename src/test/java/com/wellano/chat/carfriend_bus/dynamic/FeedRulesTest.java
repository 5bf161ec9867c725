/*
 * Checks the rules the feed's tasks rest on, using FeedTestBase's hall, login and dialog helpers.
 * A logged-out user is stopped by a dialog that leads to login, and an unbound user by one that
 * leads to binding. The comment editor refuses empty and over-long text and closes its face panel
 * on send. Tapping a comment sets up a reply to its author, comments load ten per page, and a
 * delete the server refuses keeps the post.
 */
package com.wellano.chat.carfriend_bus.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.custom.EditView;
import com.wellano.chat.carfriend_bus.login.BindSchoolActivityNew;
import com.wellano.chat.carfriend_bus.login.LoginActivity;
import com.wellano.chat.carfriend_bus.util.FaceConversionUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** The rules the feed's jobs rest on: the login and binding gates, the comment editor, replies, pages of comments. */
public class FeedRulesTest extends FeedTestBase {

    @Test
    public void actionsAskALoggedOutUserToLogInAndAnUnboundOneToBind() {
        DynamicHallFragmentActivity hall = openHall();
        // With no login, liking raises the login dialog, and confirming it starts LoginActivity.
        row(hall, "p05").findViewById(R.id.like_btn).performClick();
        assertEquals("您未登录,必须登录才能操作", dialogTitle());
        confirmDialog();
        started(LoginActivity.class);

        login(hall, UNBOUND_USER, "qwe456");
        // An unbound user who comments gets the bind dialog instead, and the editor must stay
        // hidden.
        row(hall, "p05").findViewById(R.id.comment_btn).performClick();
        assertEquals("您未绑定,必须绑定才能操作", dialogTitle());
        confirmDialog();
        started(BindSchoolActivityNew.class);
        assertFalse(feed(hall).getEditView().isShown());

        // The publish screen, built directly, applies the same binding gate when sending.
        PublishDynamicActivity publish = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
        ((EditText) publish.findViewById(R.id.publish_content)).setText("想发一条");
        publish.findViewById(R.id.title_other).performClick();
        assertEquals("您未绑定,必须绑定才能操作", dialogTitle());
    }

    @Test
    public void editorRefusesEmptyAndOverlongCommentsAndSendClosesTheFacePanelFirst() throws Exception {
        // Prepares FaceConversionUtil's face data from the application before the editor is used,
        // so the face grid has an item at position 0 to insert.
        FaceConversionUtil.getInstace().getFileText(RuntimeEnvironment.getApplication());
        DynamicHallFragmentActivity hall = openHall();
        login(hall, BOUND_USER, "abc123");
        row(hall, "p05").findViewById(R.id.comment_btn).performClick();
        EditView editor = feed(hall).getEditView();
        View send = editor.findViewById(R.id.btn_send);

        // The editor is still empty here, so sending is refused with a toast.
        send.performClick();
        assertEquals("请输入评论内容！", ShadowToast.getTextOfLatestToast());

        // new char[121] is 121 '\0' characters, and replace turns each into one visible character.
        // That makes one more than the 120 named in the toast.
        editor.edit_text.setText(new String(new char[121]).replace('\0', '长'));
        send.performClick();
        assertEquals("不能超过120个字", ShadowToast.getTextOfLatestToast());

        editor.findViewById(R.id.btn_emojis).performClick();
        assertTrue(editor.isFaceShow());
        // The editor is cleared first, so inserting face item 0 leaves exactly its tag as the
        // whole content.
        editor.clearnEditText();
        editor.onItemClick(null, null, 0, 0);
        assertEquals("[微笑]", editor.getEditTextContent());
        send.performClick();
        assertFalse(editor.isFaceShow());
        // After these sends, the server's comment list for p05 is still the empty array when
        // checked.
        assertEquals("[]", data(get("/tucao/tucaocomentByid?contentid=p05&pageindex=1")));
    }

    @Test
    public void tappingACommentRepliesToItsAuthor() throws Exception {
        DynamicHallFragmentActivity hall = openHall();
        login(hall, BOUND_USER, "abc123");
        LinearLayout comments = (LinearLayout) row(hall, "p10").findViewById(R.id.comment_ll);
        waitFor(() -> comments.getChildCount() == 1, 5000);
        TextView comment = (TextView) comments.getChildAt(0);
        // Clicking the last clickable span in the comment line opens a dialog naming the comment's
        // author as the reply target.
        ClickableSpan[] spans = ((Spanned) comment.getText()).getSpans(0, comment.length(), ClickableSpan.class);
        spans[spans.length - 1].onClick(comment);
        assertEquals("回复:" + UNBOUND_USER, dialogTitle());
        confirmDialog();
        EditView editor = feed(hall).getEditView();
        // Confirming the dialog pre-fills the editor with "@name:". The reply is appended to that
        // prefix, and the server must keep the joined text.
        assertEquals("@" + UNBOUND_USER + ":", editor.getEditTextContent());
        editor.edit_text.append("谢谢");
        editor.findViewById(R.id.btn_send).performClick();
        waitFor(() -> ShadowToast.showedToast("成功评论"), 5000);
        assertTrue(get("/tucao/tucaocomentByid?contentid=p10&pageindex=1").contains("@" + UNBOUND_USER + ":谢谢"));
    }

    @Test
    public void moreCommentsLoadTheNextPageOfTen() {
        View row = row(openHall(), "p06");
        LinearLayout comments = (LinearLayout) row.findViewById(R.id.comment_ll);
        TextView more = (TextView) row.findViewById(R.id.more_comment);
        // p06 shows ten comments at first, with the more label. One tap brings exactly one more
        // and changes the label, so comments load ten per page.
        waitFor(() -> comments.getChildCount() == 10, 5000);
        assertEquals("查看更多", more.getText().toString());
        more.performClick();
        waitFor(() -> comments.getChildCount() == 11, 5000);
        assertEquals("没有更多了", more.getText().toString());
    }

    @Test
    public void deleteRefusedByTheServerShowsItsReasonAndKeepsThePost() throws Exception {
        DynamicHallFragmentActivity hall = openHall();
        login(hall, BOUND_USER, "abc123");
        get("/stubserver/reset");
        row(hall, "p08").performLongClick();
        assertEquals("确定要删该信息?", dialogTitle());
        confirmDialog();
        waitForToast("请先登录");
        assertTrue(msg(hall, "p08") != null);
    }

    /**
     * The greedy \[.*\] captures from the first '[' after "data": to the last ']' in the string;
     * for {"data":[]} the result is "[]".
     */
    private static String data(String json) {
        return json.replaceAll(".*\"data\":(\\[.*\\]).*", "$1");
    }
}
