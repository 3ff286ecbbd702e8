package ninja.invaders;

import android.os.Build;

public class Auxiliar {

    /**
     * The device's maker and model, the maker left out when the model already begins with it.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return manufacturer + " " + model;
    }
}
