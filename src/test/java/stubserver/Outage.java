package stubserver;

/** Test code only: one path of the stub server refuses every request until closed, as a failing backend would. */
public class Outage implements AutoCloseable {
    private final StubServer server;
    private final String path;
    private final StubServer.Endpoint kept;

    public Outage(StubServer server, String path) {
        this.server = server;
        this.path = path;
        kept = server.routes.get(path);
        server.route(path, req -> {
            throw new StubServer.Refused("9999", "服务暂不可用");
        });
    }

    @Override
    public void close() {
        server.route(path, kept);
    }
}
