// Build step: rewrites a library's android.support references to androidx (Jetifier's default map).
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.Set;

public class Jetify {
    public static void main(String[] args) {
        // Reads the library at args[0] and writes the rewritten copy to args[1]; both arguments
        // are required, so a missing one throws ArrayIndexOutOfBoundsException before any work
        // starts.
        Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                        false, false, true, false, false, null)
                .transform2(Set.of(new FileMapping(new File(args[0]), new File(args[1]))), true, false);
    }
}
