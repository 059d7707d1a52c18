/*
 * Runnable that swaps PremiumActivity's loading view for its connection-error view and shows a
 * short toast. It reaches the activity through the billing listener's premium field.
 */
package app.callbacks;

import android.view.View;
import android.widget.Toast;

import birthday.card.maker.activity.PremiumActivity;

public class ConnectionLostTask implements Runnable {
    public final PremiumActivity.BillingStateListener holder;

    public ConnectionLostTask(PremiumActivity.BillingStateListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.premium.connectionErrorView.setVisibility(View.VISIBLE);
        holder.premium.loadingView.setVisibility(View.GONE);
        Toast.makeText(holder.premium, "Connection Lost", Toast.LENGTH_SHORT).show();
    }

}
