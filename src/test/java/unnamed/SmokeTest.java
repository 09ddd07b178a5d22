package unnamed;

import static org.junit.Assert.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import com.myprivatevpn.app.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("com.myprivatevpn.app", a.getPackageName());
        assertEquals(35, android.os.Build.VERSION.SDK_INT);
        String[] list = a.getAssets().list("");
        System.out.println("assets: " + java.util.Arrays.toString(list));
    }
}
