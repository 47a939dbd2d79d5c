/* STAND-IN backend (see StubServer): catalogue paths (system, index, adverts, films, subjects, live, activities). */
package stubserver;

class MediaApi {
    static void register(StubServer s) {
    }
}
