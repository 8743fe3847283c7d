/*
 * Cookie store for the client that is kept across app runs through the Context.
 */
package co.valmetro.anynet.async.http;

import android.content.Context;

public class PersistentCookieStore extends com.loopj.android.http.PersistentCookieStore {

    public PersistentCookieStore(Context context) {
        super(context);
    }
}
