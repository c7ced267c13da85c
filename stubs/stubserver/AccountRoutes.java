// Stand-in server paths (see StubServer): the account calls under /box/account/.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

/**
 * get_verify_code issues a code for a telephone (no SMS here: the answer carries it); login takes
 * username + password, or telephone + that code, and answers a new token with the account's public
 * data; back_password answers for a known email; reset_password sets the new password once the old
 * one matches. Each error has its own rc.
 */
public class AccountRoutes {
    public static final int NO_TELEPHONE = 1001;
    public static final int NO_CREDENTIALS = 1002;
    public static final int UNKNOWN_USER = 1003;
    public static final int WRONG_PASSWORD = 1004;
    public static final int WRONG_CODE = 1005;
    public static final int UNKNOWN_TELEPHONE = 1006;
    public static final int NO_EMAIL = 1007;
    public static final int UNKNOWN_EMAIL = 1008;
    public static final int WRONG_OLD_PASSWORD = 1009;
    public static final int NO_NEW_PASSWORD = 1010;

    public static void register(StubServer server) {
        Map<String, String> codes = new HashMap<>();
        Random random = new Random();

        server.route("/box/account/get_verify_code", call -> {
            String telephone = call.param("telephone");
            if (isEmpty(telephone)) {
                return StubServer.result(NO_TELEPHONE, "no telephone");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(telephone, code);
            JsonObject data = new JsonObject();
            data.addProperty("telephone", telephone);
            data.addProperty("code", code);
            return StubServer.ok(data);
        });

        server.route("/box/account/login", call -> {
            String telephone = call.param("telephone");
            String verifyCode = call.param("verifyCode");
            JsonObject account;
            if (!isEmpty(telephone) && !isEmpty(verifyCode)) {
                if (!verifyCode.equals(codes.get(telephone))) {
                    return StubServer.result(WRONG_CODE, "wrong verify code for " + telephone);
                }
                account = find(server, "telephone", telephone);
                if (account == null) {
                    return StubServer.result(UNKNOWN_TELEPHONE, "no account with telephone " + telephone);
                }
                codes.remove(telephone);
            } else {
                String username = call.param("username");
                String password = call.param("password");
                if (isEmpty(username) || isEmpty(password)) {
                    return StubServer.result(NO_CREDENTIALS, "username and password, or telephone and verifyCode, needed");
                }
                account = server.accounts.get(username);
                if (account == null) {
                    return StubServer.result(UNKNOWN_USER, "no account " + username);
                }
                if (!password.equals(field(account, "password"))) {
                    return StubServer.result(WRONG_PASSWORD, "wrong password for " + username);
                }
            }
            String token = UUID.randomUUID().toString();
            server.tokens.put(token, field(account, "username"));
            JsonObject data = publicData(account);
            data.addProperty("token", token);
            return StubServer.ok(data);
        });

        server.route("/box/account/back_password", call -> {
            JsonObject account = byEmail(server, call.param("email"));
            return account == null ? emailError(call.param("email")) : StubServer.ok(publicData(account));
        });

        server.route("/box/account/reset_password", call -> {
            JsonObject account = byEmail(server, call.param("email"));
            if (account == null) {
                return emailError(call.param("email"));
            }
            if (!Objects.equals(field(account, "password"), call.param("oldPassword"))) {
                return StubServer.result(WRONG_OLD_PASSWORD, "wrong old password for " + call.param("email"));
            }
            String newPassword = call.param("newPassword");
            if (isEmpty(newPassword)) {
                return StubServer.result(NO_NEW_PASSWORD, "no new password");
            }
            account.addProperty("password", newPassword);
            return StubServer.ok(publicData(account));
        });
    }

    private static JsonObject byEmail(StubServer server, String email) {
        return isEmpty(email) ? null : find(server, "email", email);
    }

    private static JsonObject emailError(String email) {
        return isEmpty(email) ? StubServer.result(NO_EMAIL, "no email")
                : StubServer.result(UNKNOWN_EMAIL, "no account with email " + email);
    }

    private static JsonObject find(StubServer server, String name, String value) {
        for (JsonObject account : server.accounts.values()) {
            if (value.equals(field(account, name))) {
                return account;
            }
        }
        return null;
    }

    /** The account without its password. */
    private static JsonObject publicData(JsonObject account) {
        JsonObject data = account.deepCopy();
        data.remove("password");
        return data;
    }

    private static String field(JsonObject account, String name) {
        JsonElement value = account.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
