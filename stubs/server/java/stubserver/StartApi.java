package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** What the app asks for while it starts: the driving-school list and, after a login, the school's modules. */
public class StartApi {

    public static void register(final StubServer s) {
        s.store.load("start");
        s.route("/school/GetSchoolList", req -> StubServer.envelope(0, "成功", s.store.table("schools")));
        s.route("/school/GetModuleListBySchoolCode", req -> {
            JsonArray modules = new JsonArray();
            for (JsonObject m : s.store.table("modules")) {
                if (m.get("schoolcode").getAsString().equals(req.param("schoolcode"))) modules.add(m);
            }
            return StubServer.envelope(0, "成功", modules);
        });
    }
}
