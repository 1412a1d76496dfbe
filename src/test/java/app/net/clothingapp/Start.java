package app.net.clothingapp;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The app's start: runs the store stand-in on loopback, points the config file URL at it, launches
 * LandingActivity under Robolectric (the host) and prints what the home screen shows.
 */
public class Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    public static class Launch extends StoreTestCase {
        @Test
        public void launch() {
            Activity home = startApp();
            RecyclerView offers = home.findViewById(R.id.recyclerview_offersList);
            waitFor("the offers", () -> offers.getChildCount() > 0);
            System.out.println("Home screen: " + home.getActionBar().getTitle() + ", " + offers.getChildCount() + " offers");
            System.out.print(texts(home.getWindow().getDecorView()));
        }
    }
}
