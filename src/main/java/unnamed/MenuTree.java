/*
 * Collects each path that MenuBuilderBase.build registers; contains matches a path exactly, and
 * duplicate paths collapse into one entry.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * The paths of the built menu.
 */
public class MenuTree
{
    private final Set<String> paths = new HashSet<>();

    public boolean contains(String path)
    {
        return paths.contains(path);
    }

    void add(String path)
    {
        paths.add(path);
    }
}
