// Stand-in server paths (see StubServer): the account calls under /box/account/.
package stubserver;

public class AccountRoutes {

    public static void register(StubServer server) {
    }
}
