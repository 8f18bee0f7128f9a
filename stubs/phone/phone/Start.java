/*
 * The start command (README): launches the app on a phone-sized screen under Robolectric, with
 * the phone's storage a copy of the folder given first, then carries out the actions after it.
 * Arguments come in the system property phone.args; screenshots go to target/screens.
 */
package phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        String[] args = System.getProperty("phone.args", "").trim().split("\\s+");
        Phone phone = new Phone(new File(args[0]));
        phone.verbose = true;
        phone.shots = new File("target/screens").getAbsoluteFile();
        System.out.println("phone storage: " + phone.storage);
        System.out.println("screenshots: " + phone.shots);
        phone.start();
        phone.act(Arrays.copyOfRange(args, 1, args.length));
    }
}
