/*
 * Stand-in server calls of the account screens (register, login, passwords, profile, real name,
 * agreements) and user avatars.
 */
package standin;

import org.json.JSONObject;

class AccountCalls {
    static void register(StandInServer server) {
        Store store = server.store;

        // A user's avatar in Base64, or "" when the user has none.
        server.on("getHeadLogo", request -> {
            JSONObject user = store.find("users", "phone", request.optString("ID"));
            return user == null ? StandInServer.Reply.fail("用户不存在") : StandInServer.Reply.ok(Store.image(user.optString("logo")));
        });
    }
}
