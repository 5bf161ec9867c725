package stubserver;

/** What the app asks for while it starts: the driving-school list and, after a login, the school's modules. */
public class StartApi {

    public static void register(final StubServer s) {
        s.store.load("start");
        s.route("/school/GetSchoolList", req -> StubServer.envelope(0, "成功", s.store.table("schools")));
        s.route("/school/GetModuleListBySchoolCode",
                req -> StubServer.envelope(0, "成功", s.store.rows("modules", "schoolcode", req.param("schoolcode"))));
    }
}
