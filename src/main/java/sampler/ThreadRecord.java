package sampler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

/**
 * A record of a profile snapshot's thread list, also used for the mod list.
 */
public final class ThreadRecord {
  public String name;
  public String groupName;
  public String blockerName;
  public String ownerName;
  public int stateCode;
  public String className;
  public int depth;
  public byte[] rawStack;
  public final Collection tags = new ArrayList();

  public String modId;
  public String displayName;
  public String version;
  public String state;
  public int classIndex;
  public int type;
  public String fileName;
  public byte[] hash;
  public Set dependencies;
}
