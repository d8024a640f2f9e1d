/*
 * Returns constant relative paths for two animations, petal and through, each given as an image
 * folder and a JSON file name.
 */
package com.galtavia.reader.ui.controller;

public class LottieFactory {

    public static String getPetalFolder() {
        return "images/petal/";
    }

    public static String getPetalAnimation() {
        return "petal.json";
    }

    public static String getThroughFolder() {
        return "images/through/";
    }

    public static String getThroughAnimation() {
        return "through.json";
    }


}
