/*
 * Wraps log4j behind static level methods. A static initializer loads an XML configuration when
 * the class is first used. Each level call picks a Logger from the source: a Class or String gives
 * the name, any other object gives its class name. It then pushes a caller description onto the
 * NDC, logs the joined message arguments and pops the NDC again. Arguments are rendered by type,
 * and each non-null one is followed by " | ".
 */
package com.solvirix.pivot.util;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;
import org.apache.log4j.NDC;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * Simple wrapper to make sending logs to the logger APIs easier
 */
public class AppLogger
{
   /**
    * Levels compared by log; any priority other than 1 to 4 is logged at debug.
    */
   public static final byte FATAL = 1;
   public static final byte ERROR = 2;
   public static final byte WARN = 3;
   public static final byte INFO = 4;
   public static final byte DEBUG = 5;

   static
   {
      configure("classLoader://com.solvirix.pivot.util.log4j");
   }

   /**
    * Returns true only when a URL was resolved and DOMConfigurator returned normally. A null
    * argument, absent file or absent resource prints a warning and returns false; an exception
    * prints its stack trace and also returns false.
    */
   public static boolean configure(String config)
   {
      boolean configured = false;
      try
      {
         URL url = resolveConfigUrl(config);
         if (null != url)
         {
            DOMConfigurator.configure(url);
            configured = true;
         }
         if (!configured)
         {
            System.err.println("WARNING: Missing Logger Configuration!");
         }
      }
      catch (final Exception e)
      {
         System.err.println("WARNING: Missing Logger Configuration due to misconfiguration!");
         e.printStackTrace(System.err);
         configured = false;
      }
      return configured;
   }

   public static int cellCounter = 0;
   public static int state = 0;

   /**
    * Returns null instead of throwing when the argument is null, the file does not exist, or the
    * resource is not found.
    */
   private static URL resolveConfigUrl(String config)
   {
      try
      {
         if (config == null)
         {
            return null;
         }
         if (config.startsWith("classLoader://"))
         {
            return AppLogger.class.getClassLoader().getResource(config.substring(14).replace('.', '/') + ".xml");
         }
         else
         {
            // Any other string is a filesystem path; the existence check is needed because
            // toURI().toURL() would still build a URL for an absent file.
            File f = new File(config);
            if (!f.exists())
            {
               return null;
            }
            return f.toURI().toURL();
         }
      }
      catch (MalformedURLException ex)
      {
         return null;
      }
   }

   public static void fatal(Object source, Object... message)
   {
      log(FATAL, source, message);
   }

   public static void error(Object source, Object... message)
   {
      log(ERROR, source, message);
   }

   public static void warn(Object source, Object... message)
   {
      log(WARN, source, message);
   }

   public static void info(Object source, Object... message)
   {
      log(INFO, source, message);
   }

   public static void debug(Object source, Object... message)
   {
      log(DEBUG, source, message);
   }


   // ------------------------------------------------------------------
   private static void log(int priority, Object source, Object... message)
   {
      // Converting a Class to its name names the logger after that class rather than after
      // java.lang.Class.
      if (source instanceof Class)
      {
         source = ((Class) source).getName();
      }
      Logger logger = null;
      if (source instanceof String)
      {
         logger = Logger.getLogger(source.toString());
      }
      else
      {
         logger = Logger.getLogger(source.getClass().getName());
      }
      // Each branch pushes the caller description before logging and pops it afterwards, so it
      // appears only on this entry; push and pop must stay paired or the context carries over to
      // later entries on the same thread.
      if (priority == FATAL)
      {
         NDC.push(describeCaller(source));
         logger.fatal(joinArgs(message));
         NDC.pop();
      }
      else if (priority == ERROR)
      {
         NDC.push(describeCaller(source));
         logger.error(joinArgs(message));
         NDC.pop();
      }
      else if (priority == WARN)
      {
         NDC.push(describeCaller(source));
         logger.warn(joinArgs(message));
         NDC.pop();
      }
      else if (priority == INFO)
      {
         NDC.push(describeCaller(source));
         logger.info(joinArgs(message));
         NDC.pop();
      }
      else
      { // default is debug
         // Reached for DEBUG and for any unrecognised priority.
         NDC.push(describeCaller(source));
         logger.debug(joinArgs(message));
         NDC.pop();
      }
   }

   /**
    * A null array gives an empty string and null elements are skipped entirely. Every other
    * element is followed by the delimiter, including the last, so ("a", 5) gives "a | 5 | ".
    */
   private static String joinArgs(Object... message)
   {
      StringBuilder sb = new StringBuilder();
      String delim = " | ";
      if (message != null)
      {
         for (int iArg = 0; iArg < message.length; iArg++)
         {
            final Object arg = message[iArg];
            if (null != arg)
            {
               if (arg instanceof String)
               {
                  sb.append(message[iArg]);
               }
               else if (arg instanceof byte[])
               {
                  byte blob[] = (byte[]) arg;
                  char delimiter = ' ';
                  StringBuilder sb2 = new StringBuilder(blob.length * 2);
                  for (int iCnt = 0; iCnt < blob.length; iCnt++)
                  {
                     // Adding 256 maps negative bytes into 0..255, so -1 becomes 255 and prints
                     // "FF"; a single hex digit is zero-padded, so 10 prints "0A".
                     int unsigned = blob[iCnt];
                     if (unsigned < 0)
                     {
                        unsigned += 256;
                     }
                     String hex = Integer.toHexString(unsigned).toUpperCase();
                     if (hex.length() == 1)
                     {
                        sb2.append('0');
                     }
                     sb2.append(hex);
                     if (delimiter > 0)
                     {
                        sb2.append(delimiter);
                     }
                  }
                  // Removes the trailing space; the length check avoids deleting at index -1 for
                  // an empty array. The array {1, -1} gives "01 FF".
                  if (delimiter > 0 && blob.length > 0)
                  {
                     sb2.deleteCharAt(sb2.length() - 1);
                  }

                  sb.append(sb2.toString());
               }
               else if (arg instanceof Throwable)
               {
                  StringWriter sw = new StringWriter();
                  ((Throwable) arg).printStackTrace(new PrintWriter(sw));
                  // Replacing newlines keeps the stack trace on one log line.
                  sb.append(sw.toString().replaceAll("\n", "; "));
               }
               else
               {
                  sb.append(message[iArg].toString());
               }
               sb.append(delim);
            }
         }
      }

      return sb.toString();
   }

   /**
    * thread-safe way of describing the caller that just called to be logged
    *
    * @param source the origin of the log entry
    * @return origin, calling method and line number
    */
   private static synchronized String describeCaller(Object source)
   {
      String method = null;
      int lineNo = -1;

      // Starting at index 2 and skipping AppLogger frames lands on the first frame outside this
      // class, the code that called fatal, error, warn, info or debug.
      StackTraceElement[] ste = Thread.currentThread().getStackTrace();
      if (ste.length > 2)
      {
         int iIdx = 2; // 0 is THREAD, 1 is AppLogger#describeCaller()
         for (; iIdx < ste.length; iIdx++)
         {
            if (!AppLogger.class.getName().equals(ste[iIdx].getClassName()))
            {
               // found the caller that called AppLogger
               break;
            }
         }
         method = ste[iIdx].getMethodName();
         lineNo = ste[iIdx].getLineNumber();
      }
      StringBuilder sb = new StringBuilder();
      String delim = " | ";
      if (source == null)
      {
         sb.append("no origin");
      }
      else
      {
         sb.append(source.toString());
      }
      sb.append(delim);
      if (method == null)
      {
         sb.append("no method");
      }
      else
      {
         // Produces text such as "com.example.Foo | run()#42".
         sb.append(method.toString()).append("()#").append(lineNo);
      }
      return sb.toString();
   }
}
