/*
 * Stand-in server calls of the account screens (register, login, passwords, profile, real name,
 * agreements) and user avatars. SMS codes are generated here, kept per phone in the store's
 * "smscodes" list, printed in place of the SMS gateway and returned, as the app checks them itself.
 */
package standin;

import org.json.JSONObject;

import java.util.Random;

class AccountCalls {
    private static final Random RANDOM = new Random();

    static void register(StandInServer server) {
        Store store = server.store;

        // A user's avatar in Base64, or "" when the user has none.
        server.on("getHeadLogo", request -> {
            JSONObject user = store.find("users", "phone", request.optString("ID"));
            return user == null ? StandInServer.Reply.fail("用户不存在") : StandInServer.Reply.ok(Store.image(user.optString("logo")));
        });

        // Registration code: only for a well-formed phone number that is not registered yet.
        server.on("getCreateUserYanZhenMa", request -> {
            String phone = request.optString("phone");
            if (!phone.matches("\\d{11}")) {
                return StandInServer.Reply.fail("手机号码格式错误！");
            }
            if (store.find("users", "phone", phone) != null) {
                return StandInServer.Reply.fail("该手机号码已注册！");
            }
            return StandInServer.Reply.ok(sendCode(store, phone, "createUser"));
        });

        // Password-reset code: only for a registered phone number.
        server.on("getEditPwd", request -> {
            String phone = request.optString("phone");
            if (store.find("users", "phone", phone) == null) {
                return StandInServer.Reply.fail("该手机号码未注册！");
            }
            return StandInServer.Reply.ok(sendCode(store, phone, "editpwd"));
        });

        // A new user with an unused phone number and user name (both log in), not yet verified.
        server.on("createUser", request -> {
            String phone = request.optString("phone");
            String name = request.optString("USERNAME");
            String pwd = request.optString("PWD");
            if (!phone.matches("\\d{11}") || name.isEmpty() || pwd.isEmpty()) {
                return StandInServer.Reply.fail("注册信息不完整！");
            }
            if (store.find("users", "phone", phone) != null) {
                return StandInServer.Reply.fail("该手机号码已注册！");
            }
            if (store.find("users", "NAME", name) != null) {
                return StandInServer.Reply.fail("该用户名已被使用！");
            }
            JSONObject user = new JSONObject().put("phone", phone).put("NAME", name).put("SEX", "").put("AGE", "")
                    .put("PWD", pwd).put("TOKEN", "tk-" + store.nextId("token")).put("RNAME", "").put("BIRTHDATE", "")
                    .put("SHIMING", 0).put("logo", "").put("jifen", 0);
            store.list("users").put(user);
            store.remove("smscodes", "phone", phone);
            return StandInServer.Reply.ok("注册成功");
        });

        // Login by phone number or user name with the password; answers the nine user fields.
        server.on("userlogin", request -> {
            String id = request.optString("phone");
            String pwd = request.optString("PWD");
            JSONObject user = store.find("users", "phone", id);
            if (user == null) {
                user = store.find("users", "NAME", id);
            }
            if (user == null || pwd.isEmpty() || !pwd.equals(user.optString("PWD"))) {
                return StandInServer.Reply.fail("账号或密码错误！");
            }
            JSONObject data = new JSONObject();
            for (String key : new String[]{"phone", "NAME", "SEX", "AGE", "PWD", "TOKEN", "RNAME", "BIRTHDATE"}) {
                data.put(key, user.optString(key));
            }
            return StandInServer.Reply.ok(data.put("SHIMING", user.optInt("SHIMING")));
        });

        server.on("editpwd", request -> {
            JSONObject user = store.find("users", "phone", request.optString("phone"));
            if (user == null) {
                return StandInServer.Reply.fail("用户不存在");
            }
            if (request.optString("PWD").isEmpty()) {
                return StandInServer.Reply.fail("密码不能为空！");
            }
            user.put("PWD", request.optString("PWD"));
            store.remove("smscodes", "phone", user.getString("phone"));
            return StandInServer.Reply.ok("密码已修改");
        });

        server.on("wanshanziliao", request -> {
            JSONObject user = store.find("users", "phone", request.optString("phone"));
            if (user == null) {
                return StandInServer.Reply.fail("用户不存在");
            }
            if (!request.optString("SEX").matches("[男女]")) {
                return StandInServer.Reply.fail("性别非法！");
            }
            for (String key : new String[]{"NAME", "SEX", "RNAME", "BIRTHDATE"}) {
                user.put(key, request.optString(key));
            }
            return StandInServer.Reply.ok("已保存");
        });

        server.on("setHeadLogo", request -> {
            JSONObject user = store.find("users", "phone", request.optString("ID"));
            if (user == null) {
                return StandInServer.Reply.fail("用户不存在");
            }
            if (request.optString("LOGO").isEmpty()) {
                return StandInServer.Reply.fail("图片为空！");
            }
            user.put("logo", request.getString("LOGO"));
            return StandInServer.Reply.ok("头像已更新");
        });

        // The stored ID card sides: R = portrait side, B = emblem side, "" when not uploaded.
        server.on("getCard", request -> {
            String id = request.optString("ID");
            if (store.find("users", "phone", id) == null) {
                return StandInServer.Reply.fail("用户不存在");
            }
            JSONObject card = store.find("idcards", "ID", id);
            return StandInServer.Reply.ok(new JSONObject()
                    .put("R", card == null ? "" : Store.image(card.optString("R")))
                    .put("B", card == null ? "" : Store.image(card.optString("B"))));
        });

        // The portrait side verifies the user's real name.
        server.on("setIDCardup", request -> setCard(store, request, "R"));
        server.on("setIDCardback", request -> setCard(store, request, "B"));

        // An agreement text by its title ("软件许可协议", "隐私协议").
        server.on("getXieYi", request -> {
            JSONObject agreement = store.find("agreements", "NAME", request.optString("NAME"));
            return agreement == null ? StandInServer.Reply.fail("协议不存在") : StandInServer.Reply.ok(agreement.getString("TEXT"));
        });
    }

    private static StandInServer.Reply setCard(Store store, JSONObject request, String side) throws Exception {
        String id = request.optString("ID");
        JSONObject user = store.find("users", "phone", id);
        if (user == null) {
            return StandInServer.Reply.fail("用户不存在");
        }
        if (request.optString("CARD").isEmpty()) {
            return StandInServer.Reply.fail("图片为空！");
        }
        JSONObject card = store.find("idcards", "ID", id);
        if (card == null) {
            card = new JSONObject().put("ID", id);
            store.list("idcards").put(card);
        }
        card.put(side, request.getString("CARD"));
        if (side.equals("R")) {
            user.put("SHIMING", 1);
        }
        return StandInServer.Reply.ok("上传成功");
    }

    /** A new six-digit code for the phone, replacing any earlier one; printed as the SMS would be sent. */
    private static String sendCode(Store store, String phone, String purpose) throws Exception {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        store.remove("smscodes", "phone", phone);
        store.list("smscodes").put(new JSONObject().put("phone", phone).put("purpose", purpose).put("code", code)
                .put("time", Store.now("yyyy-MM-dd HH:mm:ss")));
        System.out.println("[stand-in] SMS to " + phone + ": 验证码 " + code);
        return code;
    }
}
