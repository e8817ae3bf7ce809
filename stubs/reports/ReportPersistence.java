// Stand-in for the crash-reporting SDK's ReportPersistence: its report directories and file listing helpers.
package reports;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ReportPersistence {
    public File priorityReportsDir;
    public File nativeReportsDir;
    public File reportsDir;

    public static List<File> getFilesInDirectory(File directory, FilenameFilter filter) {
        File[] files = directory.listFiles(filter);
        return files != null ? Arrays.asList(files) : Collections.emptyList();
    }

    @SafeVarargs
    public static List<File> combine(List<File>... lists) {
        List<File> combined = new ArrayList<>();
        for (List<File> list : lists) {
            combined.addAll(list);
        }
        return combined;
    }
}
