package app.chat.socket

import android.util.Log
import app.util.AppLog
import o.r.a0

class IdChangeObserver<T>(
        val stateHolder: e.e.c.o.h
) : a0<T> {
    /**
     * The cast requires T to be String at runtime. Every id change first stops with code 1000,
     * then starts again only for a non-null id.
     */
    override fun a(id: T?) {
        id as String?
        AppLog.log(Log.DEBUG, "LiveDataIdLifecycle", "id=$id")

        stateHolder.f_3.h(e.e.c.c.a_2.c_2.b(e.e.c.i(1000, "ID Changed")))
        if (id != null) {
            stateHolder.f_3.h(e.e.c.c.a_2.b.a)
        }
    }
}
