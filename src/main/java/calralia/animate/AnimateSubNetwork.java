package calralia.animate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import calralia.TSubNetwork;
import calralia.network.TNetwork;

/**
 * Changes the subnetwork a network shows with a fade: the network fades out in steps, switches
 * to the subnetwork (null is the top level), fades in again and runs a runnable.
 */
public class AnimateSubNetwork {
    private TNetwork network;
    private TSubNetwork subNetwork;
    private Runnable runnable;
    private int steps;
    private int sleep;

    /**
     * Steps (each way) below 1 mean 5; a sleep below 1 means 20 milliseconds.
     */
    public AnimateSubNetwork(TNetwork network, TSubNetwork subNetwork, Runnable runnable, int steps, int sleep) {
        this.network = network;
        this.subNetwork = subNetwork;
        this.runnable = runnable;
        this.steps = steps > 0 ? steps : 5;
        this.sleep = sleep > 0 ? sleep : 20;
    }

    public TSubNetwork getSubNetwork() {
        return subNetwork;
    }

    public void start() {
        // The alpha at start is both the level faded from and the level restored to.
        final float alpha = network.getAlpha();
        final Timer timer = new Timer(sleep, null);
        timer.addActionListener(new ActionListener() {
            int step = 0;

            public void actionPerformed(ActionEvent e) {
                step++;
                if (step == steps) {
                    // Switch at the midpoint, when alpha has just reached zero.
                    network.setCurrentSubNetwork(subNetwork);
                }
                // With 5 steps: alpha × 4/5, 3/5 … 0 at step 5, then 1/5 … back to full at step
                // 10.
                network.setAlpha(alpha * Math.abs(steps - step) / steps);
                // 2 × steps ticks in all, half fading out and half fading in.
                if (step >= 2 * steps) {
                    timer.stop();
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            }
        });
        timer.start();
    }
}
