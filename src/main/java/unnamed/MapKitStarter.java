package unnamed;

import ru.yandex.core.NativeStarter;

/**
 * Runnable that makes the core library's NativeStarter.start() call on whichever thread runs it.
 */
public final class MapKitStarter implements Runnable {
    @Override
    public final void run() {
        NativeStarter.start();
    }
}
