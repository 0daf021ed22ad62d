// Stand-in for Niagara (host framework): the component model. Frozen slots come from the static
// newProperty/newAction/newTopic calls of each class, in class order; dynamic properties are added
// per instance. Components form the station tree and follow its lifecycle (started, changed,
// atSteadyState, stopped).
package javax.baja.sys;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.logging.Logger;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;

public class BComponent extends BValue
{
  public static final Type TYPE = Sys.loadType(BComponent.class);
  @Override
  public Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// Frozen slots
////////////////////////////////////////////////////////////////

  protected static Property newProperty(int flags, BValue def, BFacets facets) { return new Property(flags, def, facets, true); }
  protected static Property newProperty(int flags, boolean def, BFacets facets) { return newProperty(flags, BBoolean.make(def), facets); }
  protected static Property newProperty(int flags, int def, BFacets facets) { return newProperty(flags, BInteger.make(def), facets); }
  protected static Property newProperty(int flags, double def, BFacets facets) { return newProperty(flags, BDouble.make(def), facets); }
  protected static Property newProperty(int flags, String def, BFacets facets) { return newProperty(flags, BString.make(def), facets); }
  protected static Action newAction(int flags, BValue parameterDefault, BFacets facets) { return new Action(flags, parameterDefault, facets); }
  protected static Action newAction(int flags, BFacets facets) { return new Action(flags, null, facets); }
  protected static Topic newTopic(int flags, BFacets facets) { return new Topic(flags, facets); }

  /** The frozen slots of a class, superclass slots first, each class's in declaration order. */
  static List<Slot> frozenSlots(Class<?> cls)
  {
    List<Slot> known = FROZEN.get(cls);
    if (known != null) return known;
    List<Slot> slots = new ArrayList<>();
    if (cls != BComponent.class) slots.addAll(frozenSlots(cls.getSuperclass()));
    List<Slot> own = new ArrayList<>();
    boolean complete = true;
    for (Field f : cls.getDeclaredFields())
    {
      if (!Modifier.isStatic(f.getModifiers()) || !Slot.class.isAssignableFrom(f.getType())) continue;
      try
      {
        f.setAccessible(true);
        Slot s = (Slot)f.get(null);
        if (s == null) complete = false;
        if (s == null || !s.frozen) continue;
        if (s.name == null) s.name = f.getName();
        own.add(s);
      }
      catch (IllegalAccessException e) { throw new BajaRuntimeException(e.getMessage(), e); }
    }
    own.sort((a, b) -> Long.compare(a.order, b.order));
    slots.addAll(own);
    // a class still in its static initialiser is read again later, once all its slots exist
    if (complete) FROZEN.put(cls, slots);
    return slots;
  }

  /** Lays out this instance's slots on first use: each gets its own copy of a complex default. */
  private synchronized Map<String, Slot> slots()
  {
    if (slots != null) return slots;
    Map<String, Slot> map = new LinkedHashMap<>();
    for (Slot s : frozenSlots(getClass()))
    {
      map.put(s.name, s);
      if (s instanceof Property && !values.containsKey(s))
      {
        BValue def = ((Property)s).defaultValue;
        BValue v = def == null ? null : def.newCopy();
        values.put((Property)s, v);
        if (v instanceof BComponent) ((BComponent)v).attach(this, s.name);
      }
    }
    slots = map;
    return slots;
  }

////////////////////////////////////////////////////////////////
// Slot access
////////////////////////////////////////////////////////////////

  public Slot getSlot(String name) { return slots().get(name); }

  public Property getProperty(String name)
  {
    Slot s = getSlot(name);
    return s instanceof Property ? (Property)s : null;
  }

  public Action getAction(String name)
  {
    Slot s = getSlot(name);
    return s instanceof Action ? (Action)s : null;
  }

  public Slot[] getSlots() { return slots().values().toArray(new Slot[0]); }

  public Property[] getPropertiesArray() { return select(false); }

  public Property[] getDynamicPropertiesArray() { return select(true); }

  private Property[] select(boolean dynamicOnly)
  {
    List<Property> list = new ArrayList<>();
    for (Slot s : getSlots())
      if (s instanceof Property && (!dynamicOnly || !s.frozen)) list.add((Property)s);
    return list.toArray(new Property[0]);
  }

  /** The values of this component's properties that are of the given class, in slot order. */
  @SuppressWarnings("unchecked")
  public <T> T[] getChildren(Class<T> cls)
  {
    List<T> list = new ArrayList<>();
    for (Property p : getPropertiesArray())
    {
      BValue v = get(p);
      if (cls.isInstance(v)) list.add((T)v);
    }
    return list.toArray((T[])Array.newInstance(cls, list.size()));
  }

  public BValue get(Property property)
  {
    slots();
    return values.get(property);
  }

  public BValue get(String name)
  {
    Property p = getProperty(name);
    return p == null ? null : get(p);
  }

  public boolean getBoolean(Property p) { return ((BBoolean)get(p)).getBoolean(); }
  public int getInt(Property p) { return ((BNumber)get(p)).getInt(); }
  public String getString(Property p) { return String.valueOf(get(p)); }

  public void set(Property property, BValue value) { set(property, value, null); }

  public void set(String name, BValue value) { set(getProperty(name), value, null); }

  public void set(Property property, BValue value, Context cx)
  {
    if (property == null || !slots().containsKey(property.name) || slots.get(property.name) != property)
      throw new BajaRuntimeException("No such property on " + getType() + ": " + property);
    BValue old = values.put(property, value);
    if (old instanceof BComponent && old != value) ((BComponent)old).detach();
    if (value instanceof BComponent && old != value) ((BComponent)value).attach(this, property.name);
    if (running) changed(property, cx);
  }

  public void setBoolean(Property p, boolean v, Context cx) { set(p, BBoolean.make(v), cx); }
  public void setInt(Property p, int v, Context cx) { set(p, BInteger.make(v), cx); }
  public void setString(Property p, String v, Context cx) { set(p, BString.make(v), cx); }
  public void setBoolean(Property p, boolean v) { setBoolean(p, v, null); }
  public void setInt(Property p, int v) { setInt(p, v, null); }
  public void setString(Property p, String v) { setString(p, v, null); }

  public int getFlags(Slot slot)
  {
    Integer f = flags.get(slot);
    return f != null ? f : slot.flags;
  }

  public void setFlags(Slot slot, int f) { setFlags(slot, f, null); }
  /**
   * The context is ignored and no event is raised in this stub, whereas Niagara's setFlags raises
   * a flags-changed component event.
   */
  public void setFlags(Slot slot, int f, Context cx) { flags.put(slot, f); }

  public void setFacets(Slot slot, BFacets f) { facets.put(slot, f); }

////////////////////////////////////////////////////////////////
// Dynamic slots
////////////////////////////////////////////////////////////////

  public Property add(String name, BValue value) { return add(name, value, 0, null, null); }
  public Property add(String name, BValue value, int flags) { return add(name, value, flags, null, null); }
  public Property add(String name, BValue value, int flags, BFacets f) { return add(name, value, flags, f, null); }

  /** Adds a dynamic property; a name ending in "?" is made unique (point1, point2, ...). */
  public Property add(String name, BValue value, int flags, BFacets f, Context cx)
  {
    if (name == null) name = value == null ? "value?" : value.getType().getTypeName().substring(0, 1).toLowerCase() + value.getType().getTypeName().substring(1) + "?";
    Map<String, Slot> map = slots();
    synchronized (this)
    {
      // In this stub a name already in use throws a plain BajaRuntimeException and names are not
      // checked for valid characters. Niagara throws DuplicateSlotException for a taken name and
      // also rejects names that are not valid slot names.
      if (name.endsWith("?")) name = unique(name.substring(0, name.length() - 1));
      else if (map.containsKey(name)) throw new BajaRuntimeException("Duplicate slot name: " + name);
      Property p = new Property(flags, value, f, false);
      p.name = name;
      map.put(name, p);
      values.put(p, value);
      if (value instanceof BComponent) ((BComponent)value).attach(this, name);
      // On a running component Niagara also calls the parent's added(Property, Context) callback;
      // this stub has no such callback.
      if (running && value instanceof BComponent) ((BComponent)value).startTree(true);
      return p;
    }
  }

  private String unique(String name)
  {
    if (!slots.containsKey(name)) return name;
    int i = name.length();
    while (i > 0 && Character.isDigit(name.charAt(i - 1))) i--;
    String base = name.substring(0, i);
    int n = i < name.length() ? Integer.parseInt(name.substring(i)) : 1;
    while (slots.containsKey(base + n)) n++;
    return base + n;
  }

  public void remove(String name) { remove(getProperty(name)); }

  public void remove(BValue child)
  {
    for (Property p : getDynamicPropertiesArray())
      if (get(p) == child) { remove(p); return; }
    throw new BajaRuntimeException("Not a dynamic child of " + getSlotPath());
  }

  public void remove(Property property) { remove(property, null); }

  public void remove(Property property, Context cx)
  {
    if (property == null || property.frozen || slots().get(property.name) != property)
      throw new BajaRuntimeException("Cannot remove " + property);
    BValue old;
    synchronized (this)
    {
      slots.remove(property.name);
      old = values.remove(property);
    }
    // On a running component Niagara calls the parent's removed(Property, BValue, Context)
    // callback after a dynamic property is removed; this stub makes no such call.
    if (old instanceof BComponent)
    {
      BComponent c = (BComponent)old;
      if (c.running) c.stopTree();
      c.detach();
    }
  }

////////////////////////////////////////////////////////////////
// Tree
////////////////////////////////////////////////////////////////

  public BComponent getParent() { return parent; }

  public String getName() { return name; }

  public String getDisplayName(Context cx) { return name == null ? getType().getTypeName() : SlotPath.friendly(SlotPath.unescape(name)); }

  public String getDisplayName() { return getDisplayName(null); }

  public SlotPath getSlotPath()
  {
    if (parent == null) return new SlotPath("/");
    String body = parent.getSlotPath().getBody();
    return new SlotPath(body.endsWith("/") ? body + name : body + "/" + name);
  }

  public BOrd getNavOrd() { return BOrd.make("station:|" + getSlotPath()); }

  public BComponent getRoot() { return parent == null ? this : parent.getRoot(); }

  public void lease() {}
  public void lease(int depth) {}

  void attach(BComponent parent, String name)
  {
    this.parent = parent;
    this.name = name;
  }

  void detach()
  {
    parent = null;
    name = null;
  }

  /** A copy of this component: same class, copies of its property values, its flags and facets. */
  @Override
  public BValue newCopy()
  {
    BComponent copy = (BComponent)getType().getInstance();
    copy.slots();
    for (Property p : getPropertiesArray())
    {
      BValue v = get(p);
      v = v == null ? null : v.newCopy();
      if (p.frozen) copy.set(p, v, null);
      else copy.add(p.name, v, p.flags, p.facets, null);
    }
    for (Map.Entry<Slot, Integer> e : flags.entrySet())
      if (e.getKey().frozen) copy.flags.put(e.getKey(), e.getValue());
    return copy;
  }

  public String toString() { return getType() + " " + getSlotPath(); }

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

  public boolean isRunning() { return running; }

  public void started() throws Exception {}
  public void stopped() throws Exception {}
  public void atSteadyState() throws Exception {}
  public void changed(Property property, Context cx) {}

  /** Starts this component then its children; an exception from started() is logged and the tree goes on. */
  void startTree(boolean steady)
  {
    if (running) return;
    running = true;
    try { started(); }
    catch (Throwable e) { LOG.warning("started() failed: " + getSlotPath() + ": " + e); }
    for (BComponent child : getChildren(BComponent.class)) child.startTree(false);
    if (steady) steadyTree();
  }

  void steadyTree()
  {
    try { atSteadyState(); }
    catch (Throwable e) { LOG.warning("atSteadyState() failed: " + getSlotPath() + ": " + e); }
    for (BComponent child : getChildren(BComponent.class)) child.steadyTree();
  }

  void stopTree()
  {
    for (BComponent child : getChildren(BComponent.class)) child.stopTree();
    try { stopped(); }
    catch (Throwable e) { LOG.warning("stopped() failed: " + getSlotPath() + ": " + e); }
    running = false;
  }

////////////////////////////////////////////////////////////////
// Actions and topics
////////////////////////////////////////////////////////////////

  /** Runs the public doName method of the action, with the argument (and context) it takes. */
  public BValue invoke(Action action, BValue arg, Context cx)
  {
    if (arg == null) arg = action.parameterDefault;
    String method = "do" + Character.toUpperCase(action.getName().charAt(0)) + action.getName().substring(1);
    for (Method m : getClass().getMethods())
    {
      if (!m.getName().equals(method)) continue;
      int n = m.getParameterCount();
      if (n > 0 && arg != null && !m.getParameterTypes()[0].isInstance(arg)) continue;
      try
      {
        Object result = n == 0 ? m.invoke(this) : n == 1 ? m.invoke(this, arg) : m.invoke(this, arg, cx);
        return result instanceof BValue ? (BValue)result : null;
      }
      catch (InvocationTargetException e)
      {
        Throwable t = e.getCause();
        if (t instanceof RuntimeException) throw (RuntimeException)t;
        if (t instanceof Error) throw (Error)t;
        throw new BajaRuntimeException(t.toString(), t);
      }
      catch (IllegalAccessException e)
      {
        throw new BajaRuntimeException(e.toString(), e);
      }
    }
    throw new BajaRuntimeException("No method " + method + " on " + getType());
  }

  public BValue invoke(Action action, BValue arg) { return invoke(action, arg, null); }

  /** Delivers the event to each listener subscribed to the topic. */
  public void fire(Topic topic, BValue event, Context cx)
  {
    for (Consumer<BValue> l : listeners.getOrDefault(topic, List.of())) l.accept(event);
  }

  public void fire(Topic topic, BValue event) { fire(topic, event, null); }

  /** Stand-in for a link to the topic: the listener receives each fired event. */
  public void subscribe(Topic topic, Consumer<BValue> listener)
  {
    listeners.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>()).add(listener);
  }

////////////////////////////////////////////////////////////////
// Members
////////////////////////////////////////////////////////////////

  private static final Map<Class<?>, List<Slot>> FROZEN = new ConcurrentHashMap<>();
  private static final Logger LOG = Logger.getLogger("sys.component");

  private volatile Map<String, Slot> slots;
  private final Map<Property, BValue> values = java.util.Collections.synchronizedMap(new HashMap<>());
  private final Map<Slot, Integer> flags = new ConcurrentHashMap<>();
  private final Map<Slot, BFacets> facets = new ConcurrentHashMap<>();
  private final Map<Topic, List<Consumer<BValue>>> listeners = new ConcurrentHashMap<>();
  private volatile BComponent parent;
  private volatile String name;
  private volatile boolean running;
}
