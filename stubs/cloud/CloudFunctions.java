// Stand-in for the maker's purchase-check and report server, which can't be reached from here:
// every call is refused, so its Task fails.
package cloud;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class CloudFunctions {
    private static final CloudFunctions _Instance = new CloudFunctions();

    public static CloudFunctions getInstance() {
        return _Instance;
    }

    public Callable getCallable(String name) {
        return new Callable(name);
    }

    public static class Callable {
        private final String _Name;

        Callable(String name) {
            _Name = name;
        }

        public Task<CallableResult> call(Map<String, Object> data) {
            return Tasks.forException(new IllegalStateException("The server refused the call " + _Name));
        }
    }
}
