package app.ads;

import birthday.card.maker.utils.AppOpenManager;

import d.d.b.b.a.a_2;
import d.d.b.b.a.k_2;

public class OpenAdCallback extends k_2 {
    public final AppOpenManager manager;

    public OpenAdCallback(AppOpenManager manager){
        this.manager = manager;
    }
    @Override
    public void a() {
        // Clears the stored ad and the static flag before fetching another one.
        manager.appOpenAd = null;
        AppOpenManager.isShowingAd = false;
        manager.fetchAd();
    }

    @Override
    public void b(a_2 adError) {
        System.out.println(adError.d + " " + adError.b + " ERROR ADS @");
    }

    @Override
    public void c() {
        AppOpenManager.isShowingAd = true;
    }
}
