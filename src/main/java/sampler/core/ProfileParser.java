package sampler.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Map;

import sampler.SamplingResult;
import sampler.StackNode;
import sampler.ThreadInfo;

public final class ProfileParser {
  public static SamplingResult parse(BufferedReader reader, long samples, int interval, long start, long end) throws IOException {
    String line;
    if((line = reader.readLine()) == null || line.isEmpty()) {
      throw new IOException("empty/invalid file");
    }
    boolean noThreadNames = line.startsWith("[");

    ThreadTable threads = new ThreadTable();
    @SuppressWarnings("unchecked")
    Map<String, Integer> methodToTidMap = new OpenHashMap();
    StringBuilder methodNameBuilder = new StringBuilder();
    ThreadInfo prevThread = null;

    do {
      int classNameEnd = line.lastIndexOf(' ');
      int nodeCount = Integer.parseInt(line.substring(classNameEnd + 1, line.length()));

      int encTidEnd;
      int encNamesStart;
      int tid;
      if(noThreadNames) {
        int encTidStart = line.indexOf("tid=", 1);
        if(encTidStart >= 0) {
          tid = Integer.parseInt(line.substring(encTidStart + 4, (encTidEnd = line.indexOf("];", encTidStart + 4 + 1))));
          assert encTidStart == 1 || line.charAt(encTidStart - 1) == ' '; // "[tid=N]" for unnamed threads
          encNamesStart = encTidStart - 1;
        }
        else {
          encTidEnd = encNamesStart = line.indexOf("];", 1);
          tid = Integer.MIN_VALUE;
        }
        encTidEnd += "];".length();
      }
      else {
        encTidEnd = 0;
        encNamesStart = -1;
        tid = Integer.MIN_VALUE;
      }

      int lineStart = encTidEnd, nameEnd;
      if((nameEnd = findFrameEnd(line, lineStart, classNameEnd)) < 0) {
        throw new IOException("malformed line: " + line);
      }

      if(tid == Integer.MIN_VALUE) {
        prevThread = resolveNode(line, lineStart, nameEnd, encNamesStart, prevThread, methodToTidMap,
            threads, methodNameBuilder);
      }
      else if(prevThread == null || prevThread.id != tid) {
        if((prevThread = threads.get(tid)) == null) {
          String name = (encNamesStart > 0) ? line.substring(1, encNamesStart) :
            String.format("unnamed #%d", tid);
          prevThread = new ThreadInfo(tid, name, new StackNode(normalizeFrame(line, lineStart,
              nameEnd, methodNameBuilder)));
          threads.put(tid, prevThread);
        }
      }

      StackNode cursor = prevThread.root;
      while(true) {
        if(nameEnd != classNameEnd) {
          cursor.addSample(nodeCount);
          lineStart = nameEnd + 1;
          if((nameEnd = findFrameEnd(line, lineStart, classNameEnd)) < 0) {
            throw new IOException("malformed line: " + line);
          }
          String frameName = normalizeFrame(line, lineStart, nameEnd, methodNameBuilder);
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
      cursor.addSample(nodeCount);
    }
    while((line = reader.readLine()) != null);

    // the sample count is always recomputed from the thread roots
    samples = 0;
    for(ThreadInfo t : threads.values()) {
      if(t.root.samples > samples) {
        samples = t.root.samples;
      }
    }
    if(start < 0) {
      start = 0;
    }
    if(end < 0) {
      end = start + (samples * interval);
    }
    return new SamplingResult(start, end, samples, threads);
  }

  private static ThreadInfo resolveNode(String s, final int lineStart, final int lineEnd,
      final int encNamesStart, ThreadInfo prevThread, Map<String, Integer> methodToTidMap,
      ThreadTable threads, StringBuilder methodNameBuilder) {

    String frameName = normalizeFrame(s, lineStart, lineEnd, methodNameBuilder);
    if(prevThread != null && prevThread.root.name.equals(frameName)) {
      return prevThread;
    }
    Integer tid;
    if((tid = methodToTidMap.get(frameName)) != null) {
      return threads.get(tid);
    }

    int anglePos, dotPos;
    if((anglePos = frameName.indexOf('(')) < 0) {
      anglePos = frameName.length();
      if(frameName.startsWith("_[j]", anglePos - 4)) {
        anglePos -= 4;
      }
    }

    if(anglePos > 0 && (dotPos = frameName.lastIndexOf('.', anglePos - 1)) > 0) {
      anglePos = dotPos;
    }
    String name, last$ = frameName.substring(
        Math.max(frameName.lastIndexOf('.', anglePos - 1), frameName.lastIndexOf('$', anglePos - 1)) + 1, anglePos);
    if(encNamesStart <= 0) {
      for(int suffix = 1; ; suffix++) {
        boolean collision = false;
        name = (suffix == 1) ? last$ : last$ + ' ' + suffix;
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
      name = s.substring(1, encNamesStart);
    }

    tid = threads.nextId;
    threads.put(tid, prevThread = new ThreadInfo(tid, name, new StackNode(frameName)));
    methodToTidMap.put(frameName, tid);

    return prevThread;
  }

  private static int findFrameEnd(String s, int nameStart, final int lineEnd) {
    boolean array = false, parenthesis = false;
    while(nameStart < lineEnd) {
      char c;
      switch(c = s.charAt(nameStart)) {
        case '(':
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

  private static String normalizeFrame(String s, final int lineStart, int lineEnd,
      StringBuilder sb) {
    boolean jClassPrefix;
    if((jClassPrefix = s.startsWith("_[", lineEnd - 4) && "ji01".indexOf(s.charAt(lineEnd - 2)) >= 0)) {
      lineEnd -= 4;
    }
    String frameName = s.substring(lineStart, lineEnd).replace('|', ';'); // signatures print ';' as '|'
    frameName = frameName.replaceAll("\\.(?=[^()]*(\\(|$))", "/"); // each '.' before the signature becomes '/' (hidden classes print as Name.0x...)
    boolean validDesc = isDescriptor(frameName, false);
    if(!validDesc) {
      if(frameName.endsWith("...)") && (jClassPrefix || isDescriptor(frameName, true))) {
        frameName = abbreviate(frameName, lineEnd - lineStart - 4, sb);
      }
      else {
        if(jClassPrefix) {
          throw new RuntimeException("invalid desc: " + frameName);
        }
        else {
          frameName = convertToDescriptor(s, lineStart, lineEnd, sb);
        }
      }
    }

    int angleIdx;
    if((angleIdx = frameName.indexOf('(')) < 0) {
      angleIdx = frameName.length();
    }

    // frames without a '/' before the signature get a pseudo package
    if(frameName.lastIndexOf('/', angleIdx - 1) < 0) {
      frameName = "_global/" + frameName;
    }
    return frameName;
  }

  private static boolean isDescriptor(String s, boolean permitDots) {
    boolean typeExpected = false, inArgs = false, inReturn = false, jClass = false;
    final int lineLength = s.length();
    for(int i = 0; i < lineLength; i++) {
      char c;
      switch(c = s.charAt(i)) {
        case '(':
          if(!inArgs && !inReturn && (i + 1 != lineLength || permitDots)) {
            typeExpected = true;
            inArgs = true;
            continue;
          }
          return false;

        case ')':
          if(typeExpected && (i + 1 != lineLength || permitDots)) {
            inArgs = false;
            inReturn = true;
            continue;
          }
          return false;

        case '.':
          return false;

        case '/':
          if(i != 0 && (i + 1 != lineLength || permitDots) && (jClass || !inArgs && !inReturn)) {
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
            if(typeExpected && (i + 1 != lineLength || permitDots)) {
              typeExpected = false;
              jClass = true;
              continue;
            }
            return false;
          }
          continue;

        case 'V':
          if(!jClass && (inArgs || inReturn)
              && (!typeExpected || !inReturn || s.charAt(i - 1) != ')' || i + 1 != lineLength)) {
            return false;
          }
          typeExpected = false;
          continue;

        case '[':
          if(typeExpected && (i + 1 != lineLength || permitDots)) {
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

    return !jClass && !inArgs || permitDots;
  }

  private static String abbreviate(String s, final int len, StringBuilder sb) {
    sb.append(s, 0, len);
    sb.append('\u2026'); // 2026 ellipsis

    int firstParIdx, nextParIdx;
    if((firstParIdx = s.indexOf('(', 0)) >= 0 && firstParIdx < len) {
      if((nextParIdx = s.indexOf(')', firstParIdx + 1)) < 0 || nextParIdx >= len) {
        boolean endsWithObject = false;
        for(int objPos = firstParIdx + 1; objPos < len; objPos++) {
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
