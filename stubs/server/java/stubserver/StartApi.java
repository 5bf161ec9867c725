package stubserver;

/** What the app asks for while it starts: the driving-school list. */
public class StartApi {

    public static void register(final StubServer s) {
        s.store.load("start");
        s.route("/school/GetSchoolList", req -> StubServer.envelope(0, "成功", s.store.table("schools")));
    }
}
