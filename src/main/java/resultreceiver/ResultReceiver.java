/*
 * Parcelable wrapper around a ResultCallback binder. Writing it to a parcel lazily creates a
 * ReceiverCallback stub and writes that stub's binder. A copy rebuilt from a parcel holds the
 * remote callback instead and has no handler. Results reaching the stub go to onReceiveResult,
 * either posted through the handler or run directly.
 */
package resultreceiver;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint({"BanParcelableUsage"})
public class ResultReceiver implements Parcelable {
    public static final Creator<ResultReceiver> CREATOR = new ReceiverCreator();
    final boolean isLocal;
    final Handler handler;
    ResultCallback receiver;

    static class ReceiverCreator implements Creator<ResultReceiver> {
        ReceiverCreator() {
        }

        @Override
        public ResultReceiver createFromParcel(Parcel in) {
            return new ResultReceiver(in);
        }

        @Override
        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    }

    class ReceiverCallback extends ResultCallback.ResultCallbackStub {
        ReceiverCallback() {
        }

        @Override
        public void onResultReceived(int resultCode, Bundle resultData) {
            // With a handler, the result is wrapped in ResultDelivery and posted, so
            // onReceiveResult runs on the handler's thread. Without a handler it runs on the
            // calling binder thread.
            if (ResultReceiver.this.handler != null) {
                ResultReceiver.this.handler.post(ResultReceiver.this.new ResultDelivery(resultCode, resultData));
            } else {
                ResultReceiver.this.onReceiveResult(resultCode, resultData);
            }
        }
    }

    class ResultDelivery implements Runnable {
        final Bundle resultData;
        final int resultCode;

        ResultDelivery(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run() {
            ResultReceiver.this.onReceiveResult(this.resultCode, this.resultData);
        }
    }

    // Empty by default; subclasses override it to act on delivered results.
    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }

    // Rebuilt copies have no handler and reference the sender's callback through asInterface.
    ResultReceiver(Parcel in) {
        this.isLocal = false;
        this.handler = null;
        this.receiver = ResultCallback.ResultCallbackStub.asInterface(in.readStrongBinder());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Synchronizing makes concurrent writes share one lazily created stub instead of each
        // creating its own.
        synchronized (this) {
            if (this.receiver == null) {
                this.receiver = new ReceiverCallback();
            }
            dest.writeStrongBinder(this.receiver.asBinder());
        }
    }
}
