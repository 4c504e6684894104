/*
 * Parses collapsed stack-sample text into per-thread call trees. Each line is a ';'-separated
 * frame path, then a space and a sample count, with an optional "[name];" or "[name tid=N];"
 * prefix. parse checks the first line once to learn whether prefixes exist, then splits each line
 * with findFrameEnd. Every frame becomes a canonical descriptor-like name through normalizeFrame,
 * which may call isDescriptor, abbreviate or convertToDescriptor. A thread comes either from the
 * tid prefix or, through resolveThread, from the line's first frame. One StringBuilder is shared
 * as scratch space, and each helper that uses it leaves it empty.
 */
package sampler.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Map;

import sampler.SamplingResult;
import sampler.StackNode;
import sampler.ThreadInfo;

public final class ProfileParser {
  /**
   * Adds each line's count to every node on its path in the ThreadTable, so a node's samples equal
   * the sum over all lines passing through it. The samples argument is overwritten, and start and
   * end are kept only when non-negative.
   */
  public static SamplingResult parse(BufferedReader reader, long samples, int interval, long start, long end) throws IOException {
    String line;
    // An empty input or an empty first line is rejected before any format detection.
    if((line = reader.readLine()) == null || line.isEmpty()) {
      throw new IOException("empty/invalid file");
    }
    // Only the first line decides the format, so every line must agree on whether it carries a
    // bracket prefix.
    boolean hasThreadNames = line.startsWith("[");

    ThreadTable threads = new ThreadTable();
    // rootFrameToTid maps normalized root frame names to the thread ids that resolveThread created
    // for them.
    @SuppressWarnings("unchecked")
    Map<String, Integer> rootFrameToTid = new OpenHashMap();
    StringBuilder methodNameBuilder = new StringBuilder();
    ThreadInfo prevThread = null;

    do {
      // The count is the text after the last space, so frame names may themselves contain spaces;
      // framesEnd marks where the frame path stops.
      int framesEnd = line.lastIndexOf(' ');
      int sampleCount = Integer.parseInt(line.substring(framesEnd + 1, line.length()));

      int framesStart;
      int threadNameEnd;
      int tid;
      if(hasThreadNames) {
        // The search starts at index 1 to skip the opening '['. For "[main tid=7];a;b 3", tid is
        // 7, framesStart lands on "];" and threadNameEnd on the space before "tid=", which gives
        // the name "main".
        int encTidStart = line.indexOf("tid=", 1);
        if(encTidStart >= 0) {
          tid = Integer.parseInt(line.substring(encTidStart + 4, (framesStart = line.indexOf("];", encTidStart + 4 + 1))));
          assert encTidStart == 1 || line.charAt(encTidStart - 1) == ' '; // "[tid=N]" for unnamed threads
          threadNameEnd = encTidStart - 1;
        }
        else {
          // Without a tid, the name runs up to "];", and Integer.MIN_VALUE marks the id as unknown
          // so that the thread is resolved from its root frame.
          framesStart = threadNameEnd = line.indexOf("];", 1);
          tid = Integer.MIN_VALUE;
        }
        framesStart += "];".length();
      }
      else {
        // A threadNameEnd of -1 makes resolveThread derive the thread name from the root frame.
        framesStart = 0;
        threadNameEnd = -1;
        tid = Integer.MIN_VALUE;
      }

      int frameStart = framesStart, frameEnd;
      // The first frame names the thread root itself rather than a child of it.
      if((frameEnd = findFrameEnd(line, frameStart, framesEnd)) < 0) {
        throw new IOException("malformed line: " + line);
      }

      // Lines without an id reuse or create a thread keyed by root frame; lines with an id skip
      // the table lookup while consecutive lines share that id.
      if(tid == Integer.MIN_VALUE) {
        prevThread = resolveThread(line, frameStart, frameEnd, threadNameEnd, prevThread, rootFrameToTid,
            threads, methodNameBuilder);
      }
      else if(prevThread == null || prevThread.id != tid) {
        if((prevThread = threads.get(tid)) == null) {
          // A bare "[tid=N]" prefix leaves threadNameEnd at 0, which gives "unnamed #N".
          String name = (threadNameEnd > 0) ? line.substring(1, threadNameEnd) :
            String.format("unnamed #%d", tid);
          prevThread = new ThreadInfo(tid, name, new StackNode(normalizeFrame(line, frameStart,
              frameEnd, methodNameBuilder)));
          threads.put(tid, prevThread);
        }
      }

      // Walks from the thread root down the line's frames, adding the count to each node before
      // descending and finally to the leaf, so each node on the path gets the count exactly once.
      // For example, "a;b 3" followed by "a;c 2" yields a=5, b=3 and c=2.
      StackNode cursor = prevThread.root;
      while(true) {
        if(frameEnd != framesEnd) {
          cursor.addSample(sampleCount);
          frameStart = frameEnd + 1;
          if((frameEnd = findFrameEnd(line, frameStart, framesEnd)) < 0) {
            throw new IOException("malformed line: " + line);
          }
          String frameName = normalizeFrame(line, frameStart, frameEnd, methodNameBuilder);
          // Children are keyed by normalized name, so frames that normalize to the same text merge
          // into one node.
          StackNode child = cursor.children.get(frameName);
          if(child == null) {
            cursor.children.put(frameName, child = new StackNode(frameName));
          }
          cursor = child;
        }
        else {
          break;
        }
      }
      cursor.addSample(sampleCount);
    }
    while((line = reader.readLine()) != null);

    // the sample count is always recomputed from the thread roots
    samples = 0;
    // The overall count is the largest per-thread root count, not the sum across threads.
    for(ThreadInfo t : threads.values()) {
      if(t.root.samples > samples) {
        samples = t.root.samples;
      }
    }
    if(start < 0) {
      start = 0;
    }
    // Without an end time, the span is estimated from the count: start 0 with 200 samples at
    // interval 10 gives end 2000.
    if(end < 0) {
      end = start + (samples * interval);
    }
    return new SamplingResult(start, end, samples, threads);
  }

  /**
   * Finds the thread for a line without an id by its normalized root frame. It first tries the
   * previous line's thread, then rootFrameToTid, and otherwise creates a thread under the table's
   * next id and registers it in both maps.
   */
  private static ThreadInfo resolveThread(String s, final int frameStart, final int frameEnd,
      final int threadNameEnd, ThreadInfo prevThread, Map<String, Integer> rootFrameToTid,
      ThreadTable threads, StringBuilder methodNameBuilder) {

    String frameName = normalizeFrame(s, frameStart, frameEnd, methodNameBuilder);
    if(prevThread != null && prevThread.root.name.equals(frameName)) {
      return prevThread;
    }
    Integer tid;
    if((tid = rootFrameToTid.get(frameName)) != null) {
      return threads.get(tid);
    }

    int parenPos, dotPos;
    // The cut point is the '(' or, when there is none, the end of the name before any trailing
    // "_[j]". It then moves back to the last '.' before it, if one exists.
    if((parenPos = frameName.indexOf('(')) < 0) {
      parenPos = frameName.length();
      if(frameName.startsWith("_[j]", parenPos - 4)) {
        parenPos -= 4;
      }
    }

    if(parenPos > 0 && (dotPos = frameName.lastIndexOf('.', parenPos - 1)) > 0) {
      parenPos = dotPos;
    }
    // simpleName is the text between the last '.' or '$' before the cut and the cut itself; for
    // "_global/Foo$Bar(I)V" it is "Bar".
    String name, simpleName = frameName.substring(
        Math.max(frameName.lastIndexOf('.', parenPos - 1), frameName.lastIndexOf('$', parenPos - 1)) + 1, parenPos);
    // A derived name is made unique by appending " 2", " 3" and so on until no existing thread has
    // it; a bracketed name is used exactly as given.
    if(threadNameEnd <= 0) {
      for(int suffix = 1; ; suffix++) {
        boolean collision = false;
        name = (suffix == 1) ? simpleName : simpleName + ' ' + suffix;
        for(ThreadInfo thr : threads.values()) {
          if(thr.name.equals(name)) {
            collision = true;
            break;
          }
        }
        if(!collision) {
          break;
        }
      }
    }
    else {
      name = s.substring(1, threadNameEnd);
    }

    tid = threads.nextId;
    threads.put(tid, prevThread = new ThreadInfo(tid, name, new StackNode(frameName)));
    rootFrameToTid.put(frameName, tid);

    return prevThread;
  }

  /**
   * Returns the index of the ';' that ends the frame starting at nameStart, or lineEnd when the
   * frame runs to the end, or -1 when a '(' has no ')' before lineEnd. After a parenthesized part,
   * an 'L' starts a class type whose closing ';' belongs to the frame, so in
   * "a/B/m()Ljava/lang/String;;c" the frame ends at the second ';'.
   */
  private static int findFrameEnd(String s, int nameStart, final int lineEnd) {
    boolean array = false, parenthesis = false;
    while(nameStart < lineEnd) {
      char c;
      switch(c = s.charAt(nameStart)) {
        case '(':
          // The ')' used is the first one after the '(', so nested parentheses are not paired.
          if((nameStart = s.indexOf(')', nameStart + 1) + 1) == 0 || nameStart > lineEnd) {
            return -1;
          }
          else if(nameStart == lineEnd) {
            return nameStart;
          }
          array = !parenthesis; // array if mixed case
          parenthesis = true;
          break;

        case ';':
          return nameStart;

        // An array marker leaves the class-type mode unchanged, so "[Ljava/lang/String;" after a
        // parenthesis is read as a single type.
        case '[':
          if(array) {
            nameStart++;
            break;
          }
          array = false;
          nameStart++;
          break;

        case 'L':
          if(array) {
            boolean error = false;
            while(++nameStart < lineEnd && (c = s.charAt(nameStart)) != ';') {
              if(c == ']' || c == '.') {
                error = true;
                break;
              }
            }
            if(!error && nameStart != lineEnd) {
              if(++nameStart != 0 && nameStart <= lineEnd) {
                break; // keep scanning after the ';'
              }
              return -1;
            }
            return nameStart + 1;
          }
        default:
          array = false;
          nameStart++;
      }
    }
    return lineEnd;
  }

  /**
   * Builds the canonical name of one frame. It strips a four-character "_[x]" suffix where x is j,
   * i, 0 or 1, maps separators, and keeps the result if isDescriptor accepts it. Otherwise a name
   * ending in "...)" is abbreviated, a suffixed name that is still invalid throws, and any other
   * name is rebuilt by convertToDescriptor from the raw text. A name with no '/' before its
   * signature gets a "_global/" prefix, so "foo" becomes "_global/foo".
   */
  private static String normalizeFrame(String s, final int frameStart, int frameEnd,
      StringBuilder sb) {
    boolean hasTypeSuffix;
    if((hasTypeSuffix = s.startsWith("_[", frameEnd - 4) && "ji01".indexOf(s.charAt(frameEnd - 2)) >= 0)) {
      frameEnd -= 4;
    }
    String frameName = s.substring(frameStart, frameEnd).replace('|', ';'); // signatures print ';' as '|'
    frameName = frameName.replaceAll("\\.(?=[^()]*(\\(|$))", "/"); // each '.' before the signature becomes '/' (hidden classes print as Name.0x...)
    boolean validDesc = isDescriptor(frameName, false);
    if(!validDesc) {
      if(frameName.endsWith("...)") && (hasTypeSuffix || isDescriptor(frameName, true))) {
        // The length passed drops the trailing "...)" so the ellipsis takes its place.
        frameName = abbreviate(frameName, frameEnd - frameStart - 4, sb);
      }
      else {
        if(hasTypeSuffix) {
          throw new RuntimeException("invalid desc: " + frameName);
        }
        else {
          frameName = convertToDescriptor(s, frameStart, frameEnd, sb);
        }
      }
    }

    int parenPos;
    if((parenPos = frameName.indexOf('(')) < 0) {
      parenPos = frameName.length();
    }

    // frames without a '/' before the signature get a pseudo package
    if(frameName.lastIndexOf('/', parenPos - 1) < 0) {
      frameName = "_global/" + frameName;
    }
    return frameName;
  }

  /**
   * Checks that s has the form name(args)return using JVM type codes. A '/' may separate name
   * parts but not start or end the name, a '.' is never allowed, class types need "L...;", and 'V'
   * is accepted only as the last character right after ')'. When truncated is set, the string may
   * stop anywhere, so "a/B/m(IJ)V" passes in both modes while "a/B/m(I" passes only when
   * truncated.
   */
  private static boolean isDescriptor(String s, boolean truncated) {
    boolean typeExpected = false, inArgs = false, inReturn = false, jClass = false;
    final int length = s.length();
    for(int i = 0; i < length; i++) {
      char c;
      switch(c = s.charAt(i)) {
        case '(':
          if(!inArgs && !inReturn && (i + 1 != length || truncated)) {
            typeExpected = true;
            inArgs = true;
            continue;
          }
          return false;

        case ')':
          if(typeExpected && (i + 1 != length || truncated)) {
            inArgs = false;
            inReturn = true;
            continue;
          }
          return false;

        case '.':
          return false;

        case '/':
          if(i != 0 && (i + 1 != length || truncated) && (jClass || !inArgs && !inReturn)) {
            break;
          }
          return false;

        case ';':
          if(!jClass) {
            return false;
          }
          jClass = false;
          typeExpected = true;
          continue;

        case 'L':
          if(!jClass && (inArgs || inReturn)) {
            if(typeExpected && (i + 1 != length || truncated)) {
              typeExpected = false;
              jClass = true;
              continue;
            }
            return false;
          }
          continue;

        case 'V':
          if(!jClass && (inArgs || inReturn)
              && (!typeExpected || !inReturn || s.charAt(i - 1) != ')' || i + 1 != length)) {
            return false;
          }
          typeExpected = false;
          continue;

        case '[':
          if(typeExpected && (i + 1 != length || truncated)) {
            continue;
          }
          return false;

        default:
          break;
      }
      // outside a class name, only primitive type codes are allowed in the signature
      if(!jClass && (inArgs || inReturn) && (!typeExpected || "ZCBSIFJD".indexOf(c) < 0)) {
        return false;
      }
    }

    return !jClass && !inArgs || truncated;
  }

  /**
   * Takes the first len characters plus an ellipsis and closes whatever was cut off: an open class
   * type gets ';', an open argument list gets ')', a cut return class type gets ';', and a name
   * with no '(' gets "()". For s "a/B/m(ILjava/la...)" and len 15 the result is
   * "a/B/m(ILjava/la…;)". sb must be empty on entry and is cleared before returning.
   */
  private static String abbreviate(String s, final int len, StringBuilder sb) {
    sb.append(s, 0, len);
    sb.append('\u2026'); // 2026 ellipsis

    int firstParIdx, nextParIdx;
    if((firstParIdx = s.indexOf('(', 0)) >= 0 && firstParIdx < len) {
      // Only parentheses inside the kept prefix count; a ')' at or beyond len counts as cut off.
      if((nextParIdx = s.indexOf(')', firstParIdx + 1)) < 0 || nextParIdx >= len) {
        boolean endsWithObject = false;
        for(int objPos = firstParIdx + 1; objPos < len; objPos++) {
          // Each complete "L...;" is skipped by jumping to its ';', so only a class type still
          // open at the cut sets endsWithObject.
          if(s.charAt(objPos) == 'L' && ((objPos = s.indexOf(';', objPos + 1)) < 0 || objPos >= len)) {
            endsWithObject = true;
            break;
          }
        }

        if(endsWithObject) {
          sb.append(';');
        }
        sb.append(')');
      }
      else if(s.charAt(nextParIdx + 1) == 'L') {
        sb.append(';');
      }
    }
    else {
      sb.append("()");
    }

    String ret = sb.toString();
    sb.setLength(0);

    return ret;
  }

  // converts a signature with '::' separators and named argument types into descriptor form
  private static String convertToDescriptor(String s, int start, final int end, StringBuilder sb) {
    boolean inArgList = false;
    int typeStartPos = -1;
    for(int pos = start; pos < end; pos++) {
      char c = s.charAt(pos);
      if(c == ':' && pos + 1 < end && s.charAt(pos + 1) == ':' && typeStartPos < 0) {
        sb.append('/');
        pos++;
      }
      else if(c == '(') {
        sb.append(c);
        typeStartPos = sb.length();
        inArgList = true;
      }
      else if(c == ')') {
        if(typeStartPos >= 0 && s.charAt(pos - 1) != '(') {
          appendTypeCode(sb, typeStartPos);
        }
        sb.append(c);
        if(pos + 1 == end) {
          sb.append('V'); // void return type
        }
        typeStartPos = sb.length();
        inArgList = false;
      }
      else if(c == ',' && inArgList) {
        if(typeStartPos >= 0) {
          appendTypeCode(sb, typeStartPos);
          typeStartPos = sb.length();
        }
        else {
          sb.append(c);
        }
      }
      else if(c == '/' && pos == start) {
        sb.append("_global");
        sb.append(c);
      }
      else if(c == '.') {
        // Three dots become a single ellipsis character; any other '.' becomes a separator, just
        // like "::".
        if(pos + 2 < end && s.charAt(pos + 1) == '.' && s.charAt(pos + 2) == '.') {
          sb.append('\u2026'); // 2026 ellipsis
          pos += 2;
        }
        else {
          sb.append('/');
        }
      }
      else if(c == ' ' && pos > start) {
        char prevC;
        if((prevC = s.charAt(pos - 1)) != ',' && prevC != ')') {
          sb.append(c);
        }
      }
      else {
        sb.append(c);
      }
    }
    if(typeStartPos >= 0 && sb.length() > typeStartPos) {
      appendTypeCode(sb, typeStartPos);
    }

    String ret = sb.toString();
    sb.setLength(0);

    return ret;
  }

  /**
   * Replaces the text written since typeStartPos with its type code: int, bool, long, float and
   * double become I, Z, J, F and D, and any other name is wrapped as "L<name>;".
   */
  private static void appendTypeCode(StringBuilder sb, int typeStartPos) {
    switch(sb.substring(typeStartPos, sb.length())) {
      case "int":
        sb.setLength(typeStartPos);
        sb.append('I');
        break;

      case "bool":
        sb.setLength(typeStartPos);
        sb.append('Z');
        break;

      case "long":
        sb.setLength(typeStartPos);
        sb.append('J');
        break;

      case "float":
        sb.setLength(typeStartPos);
        sb.append('F');
        break;

      case "double":
        sb.setLength(typeStartPos);
        sb.append('D');
        break;

      default:
        sb.insert(typeStartPos, 'L');
        sb.append(';');
        break;
    }
  }
}
