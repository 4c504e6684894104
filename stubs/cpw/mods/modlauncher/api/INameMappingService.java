// Stand-in for ModLauncher's cpw.mods.modlauncher.api.INameMappingService: the kinds of names
// a mapping function translates.
package cpw.mods.modlauncher.api;

public interface INameMappingService {
    enum Domain { CLASS, METHOD, FIELD }
}
