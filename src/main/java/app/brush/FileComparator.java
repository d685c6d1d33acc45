package app.brush;

import java.io.File;
import java.util.Comparator;

public abstract class FileComparator implements Comparator<File> {
}
