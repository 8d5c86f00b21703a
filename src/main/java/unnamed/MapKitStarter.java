package unnamed;

import ru.yandex.core.a_2;

/**
 * Runnable that makes the core library's a_2.d() call on whichever thread runs it.
 */
public final class MapKitStarter implements Runnable {
    @Override
    public final void run() {
        a_2.d();
    }
}
