// Stand-in for Niagara (host framework): the running station's persistence. saveSync writes the
// component tree of Sys.getStation() as XML to config.xml in the station home.
package com.tridium.sys.station;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;

public final class Station
{
  /**
   * This stub writes plain XML to config.xml, whereas a Niagara station saves its database to
   * config.bog in Niagara's own format.
   */
  public static void saveSync() throws IOException
  {
    BStation station = Sys.getStation();
    if (station == null) throw new IllegalStateException("No station is running");
    File home = Sys.getStationHome();
    if (!home.isDirectory() && !home.mkdirs()) throw new IOException("Cannot create " + home);
    try (PrintWriter out = new PrintWriter(new File(home, "config.xml"), StandardCharsets.UTF_8))
    {
      out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      out.println("<station name=\"" + xml(station.getStationName()) + "\">");
      write(out, station, "  ");
      out.println("</station>");
    }
  }

  private static void write(PrintWriter out, BComponent c, String indent)
  {
    for (Property p : c.getPropertiesArray())
    {
      BValue v = c.get(p);
      String tag = indent + "<p n=\"" + xml(p.getName()) + "\" t=\"" + v.getType() + "\"";
      if (v instanceof BComponent)
      {
        out.println(tag + ">");
        write(out, (BComponent)v, indent + "  ");
        out.println(indent + "</p>");
      }
      else out.println(tag + " v=\"" + xml(String.valueOf(v)) + "\"/>");
    }
  }

  private static String xml(String s)
  {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  private Station() {}
}
