/*
 * Shows one comment as a single line "name:content" with emoji images, a bold coloured name
 * (stretched over the "@target:" prefix of a reply) and two clickable regions. Clicking the name
 * only logs the comment's user id, and clicking the body hands the bound Comment to an
 * OnClickCommentListener. The comment-bound constructor fills the name, user id and text from the
 * Comment during init. A long press opens a ClientManager process dialog for the comment's id. A
 * successful type 1 result removes this view from the parent given to that constructor, while type
 * 2 results only show a toast.
 */
package com.wellano.chat.carfriend_bus.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellano.chat.carfriend_bus.R;
import com.wellano.chat.carfriend_bus.bean.Comment;
import com.wellano.chat.carfriend_bus.config.ClientManager;
import com.wellano.chat.carfriend_bus.util.FaceConversionUtil;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.util.PromtTools;

public class CommentTextView extends TextView{
	
	private final static String TAG="CommentTextView";
	
	/**
	 * Name shown before the colon and passed to the delete dialog; setUserName and setNickname
	 * also replace the whole text with it, dropping any spans.
	 */
	private String mUsername;
	/**
	 * Filled only from the Comment in init; null for views built by the three standard
	 * constructors.
	 */
	private String userid;
	
	public String getUserid() {
		return userid;
	}

	private Comment mComment;
	private Context mContext;
	/**
	 * Stays null when the context is not an Activity; then body clicks only log and a long press
	 * opens no dialog.
	 */
	private Activity act;
	private OnClickCommentListener commentListener;
	/**
	 * Set only by the comment constructor; it is the group this view removes itself from after a
	 * type 1 success.
	 */
	private ViewGroup mParent;
	
	public CommentTextView(Context context) {
        super (context);
        init(context, null);
    }

	public CommentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }
	
	public CommentTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, null);
    }

	/**
	 * The parent must be the ViewGroup that holds this view, since a successful delete removes the
	 * view from it.
	 */
	public CommentTextView(ViewGroup parent,Activity context,Comment comment){
		super (context);
		mParent=parent;
		init(context, comment);
	}
	
	public void setUserName(String username){
		mUsername=username;
		setText(mUsername);
	}
	
	public void setOnCommentClickListener(OnClickCommentListener l){
		commentListener=l;
	}
	
	public interface OnClickCommentListener{
		public void onClick(Comment comment);
	}
	
	public void setNickname(String nickname){
		mUsername=nickname;
		Logger.i(TAG, "setNickNickname:"+mUsername);
		setText(nickname);
	}
	
	/**
	 * mContext must be set before setComment, which passes it to the emoji converter; act can come
	 * later because the click spans read it only when tapped.
	 */
	protected void init(Context context,Comment comment) {
		mContext = context;
		mComment=comment;
		
		if(mComment!=null){
			mUsername=mComment.getUsername();
			userid = mComment.getUserid();
			setComment(mComment.getContent());
		}
		
		try{
			act = (Activity) context;
		}catch (Exception e) {
			e.printStackTrace();
			Logger.e(TAG, "init Ex:"+e.toString());
		}
		
		setBackgroundResource(R.drawable.dynamic_selector_comment_item_bg);
		
		// Returning true consumes the long press, so no ordinary click follows it.
		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				PromtTools.showDebugToast(mContext, "删除");
				showConfirmDeleteMsg();
				return true;
			}
		});
    }

    /**
     * Uses mUsername as the name, so it must already be set; init assigns it just before.
     */
    private void setComment(String content) {
    	setComment(mUsername, content);
    }
    
    public void setComment(String name,String content) {
    	
        String contextStr = name + ":" + content;
        setTextSize(16.5F);
        setLineSpacing(2.0F, 1.0F);
		
		// All offsets below are computed on contextStr.
		SpannableString msp = FaceConversionUtil.getInstace().getExpressionString(mContext, contextStr);
        int tS = 0;
        // tE0 always ends at the plain name, so only the name itself is clickable as the user; tE
        // may grow to cover a reply target.
        int tE0 = name.length();
        int tE = name.length();
        // a reply ("@user:...") extends the highlighted part up to the first colon of the content
        if (content.startsWith("@")) {
            int indexOf = content.indexOf(58);
            if (indexOf != -1) {
                tE = name.length() + indexOf + 1;
            }
        }

        // Opaque dark blue bold for the name or reply prefix, opaque black for the rest.
        msp.setSpan(new ForegroundColorSpan(0xFF003366), tS, tE, 34);
        msp.setSpan(new StyleSpan(Typeface.BOLD), tS, tE, 34);
        msp.setSpan(new ForegroundColorSpan(0xFF000000), tE, contextStr.length(), 34);
        // LinkMovementMethod is what delivers touches to the ClickableSpans; without it neither
        // click region reacts.
        setMovementMethod(LinkMovementMethod.getInstance());
        // Name region: logs the user id read from mComment; updateDrawState removes the default
        // link underline.
        msp.setSpan(new ClickableSpan() {
        	public void onClick(View widget) {
                if (act != null) {
                	
                }
                
                Log.d(TAG,mComment.getUserid());
            }

            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, tS, tE0, 33);
        
        // Body region: forwards mComment to the listener only when act is non-null; its draw state
        // paints with title_text_color, which takes precedence over the black span.
        msp.setSpan(new ClickableSpan() {
        	public void onClick(View widget) {
                if (act != null) {
                	if(commentListener!=null){
                		commentListener.onClick(mComment);
                	}
                    Logger.i(TAG, "评论----------act != null----------");
                    PromtTools.showDebugToast(act, "评论");
                }else{
                	Logger.i(TAG, "评论----------act ==null----------");
                }
            }

            public void updateDrawState(TextPaint ds) {
            	int clr = getResources().getColor(R.color.title_text_color);
        		ds.setColor(clr);
                ds.setUnderlineText(false);
            }
        }, tE + 1, contextStr.length(), 33);

        setText(msp);
    }

	/**
	 * Does nothing without an Activity; mComment must be non-null for getCmId.
	 */
	private void showConfirmDeleteMsg() {
		Logger.i(TAG,"showConfirmDeleteMsg:"+mContext);
		if(act !=null){
			ClientManager.showProcessDialog(mUsername, mComment.getCmId(), act, new ClientManager.ProccessListener() {
				@Override
				public void onSuccess(int cmType) {
					// cmType 1 is the only outcome that removes the view.
					if(cmType==1) {
						PromtTools.showToast(mContext, "已经删该 信息");
						mParent.removeView(CommentTextView.this);
					}
					if(cmType==2) {
						PromtTools.showToast(mContext, "已封号");
					}
				}
				@Override
				public void onFailure(int cmType) {
					if(cmType==1) {
						PromtTools.showToast(mContext, "删除失败");
					}
					if(cmType==2) {
						PromtTools.showToast(mContext, "封号失败");
					}
				}
			});
        }
	}
}
