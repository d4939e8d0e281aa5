// Stand-in for the result of a call to the maker's purchase-check and report server.
package cloud;

public class CallableResult {
    private final Object _Data;

    public CallableResult(Object data) {
        _Data = data;
    }

    public Object getData() {
        return _Data;
    }
}
