package unnamed;

import ru.yandex.yandexmapkit.a_2;

public final class ButtonStateUpdater implements Runnable {
    private a_2 owner;

    public ButtonStateUpdater(a_2 controller) {
        super();
        this.owner = controller;
    }

    /**
     * Level 17 disables a() and 1 disables b(); other levels enable both, with the opposite button
     * always re-enabled.
     */
    public void run() {
        // Does nothing until g() is set.
        if(a_2.g(this.owner) == null) {
            return;
        }

        if(a_2.h(this.owner).l() == 17) {
            if(a_2.a(this.owner).isEnabled()) {
                a_2.a(this.owner).setEnabled(false);
                if(!a_2.b(this.owner).isEnabled()) {
                    a_2.b(this.owner).setEnabled(true);
                }
            }
        }
        else if(a_2.h(this.owner).l() == 1) {
            if(a_2.b(this.owner).isEnabled()) {
                a_2.b(this.owner).setEnabled(false);
                if(!a_2.a(this.owner).isEnabled()) {
                    a_2.a(this.owner).setEnabled(true);
                }
            }
        }
        else {
            if(!a_2.b(this.owner).isEnabled()) {
                a_2.b(this.owner).setEnabled(true);
            }

            if(!a_2.a(this.owner).isEnabled()) {
                a_2.a(this.owner).setEnabled(true);
            }
        }
    }
}
