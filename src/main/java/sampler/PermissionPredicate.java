/*
 * Brigadier requirement that passes each command source, with a fixed level, to
 * CommandSender.hasPermission.
 */
package sampler;

import java.util.function.Predicate;

final class PermissionPredicate
    implements Predicate
{
    @Override
    public final boolean test(Object obj)
    {
        return CommandSender.hasPermission(obj, permissionLevel);
    }

    PermissionPredicate(int permissionLevel)
    {
        this.permissionLevel = permissionLevel;
    }

    private int permissionLevel;
}
