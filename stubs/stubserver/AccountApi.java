/* STAND-IN backend (see StubServer): user, order, pay, goods card, points and TV-function paths. */
package stubserver;

class AccountApi {
    static void register(StubServer s) {
    }
}
