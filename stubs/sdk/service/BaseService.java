// Stand-in for the messaging library's service base (a shrunk name): a plain android.app.Service
// that offers no binding.
package service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class BaseService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
