package com.jallaren.antivirus.ad.baike.advancedadmob;

/**
 * Hears how an Admob_AdvancedFactory request ends and when its ad is clicked.
 */
public interface AdmobAdvancedLoaderListener {

    void admobAdvancedLoadSuccess();

    void admobAdvancedLoadFailed(int errorCode);

    void admobAdvancedClicked();
}
