// Stand-in (stubs/) for the Bukkit API of a Spigot 1.17.1 server: only what the plugin and bStats call.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Keeps the loaded plugins and their event handlers. A handler is any @EventHandler method with
 * one Event parameter, private and static ones included; it also gets the subclasses of its event.
 */
public class SimplePluginManager implements PluginManager {
    private final List<Plugin> plugins = new CopyOnWriteArrayList<>();
    private final List<RegisteredListener> listeners = new CopyOnWriteArrayList<>();
    private final Consumer<String> console;
    private final Consumer<Throwable> errors;

    public SimplePluginManager(Consumer<String> console, Consumer<Throwable> errors) {
        this.console = console;
        this.errors = errors;
    }

    public void addPlugin(Plugin plugin) {
        plugins.add(plugin);
    }

    @Override
    public Plugin getPlugin(String name) {
        for (Plugin plugin : plugins) {
            if (plugin.getName().equalsIgnoreCase(name)) {
                return plugin;
            }
        }
        return null;
    }

    @Override
    public Plugin[] getPlugins() {
        return plugins.toArray(new Plugin[0]);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Registers even when the plugin is not enabled, where Bukkit throws an
        // IllegalPluginAccessException.
        Set<Method> methods = new LinkedHashSet<>(List.of(listener.getClass().getDeclaredMethods()));
        methods.addAll(List.of(listener.getClass().getMethods()));
        for (Method method : methods) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler == null || method.isBridge() || method.isSynthetic()) {
                continue;
            }
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                console.accept("[" + plugin.getName() + "] Plugin " + plugin.getDescription().getFullName()
                        + " has attempted to register an invalid EventHandler method signature \"" + method.toGenericString()
                        + "\" in " + listener.getClass());
                continue;
            }
            method.setAccessible(true);
            listeners.add(new RegisteredListener(plugin, listener, method, handler.priority()));
        }
    }

    public void unregisterAll(Plugin plugin) {
        listeners.removeIf(l -> l.plugin() == plugin);
    }

    @Override
    public void callEvent(Event event) {
        List<RegisteredListener> matching = new ArrayList<>();
        for (RegisteredListener l : listeners) {
            // Matching by isInstance lets a handler of a parent event class receive its
            // subclasses; Bukkit instead binds each handler to the handler list of its event class
            // and refuses a class without one.
            if (l.method().getParameterTypes()[0].isInstance(event) && l.plugin().isEnabled()) {
                matching.add(l);
            }
        }
        matching.sort(Comparator.comparing(RegisteredListener::priority));
        for (RegisteredListener l : matching) {
            try {
                l.method().invoke(Modifier.isStatic(l.method().getModifiers()) ? null : l.listener(), event);
            } catch (InvocationTargetException e) {
                console.accept("Could not pass event " + event.getEventName() + " to " + l.plugin().getDescription().getFullName()
                        + ": " + e.getCause());
                errors.accept(e.getCause());
            } catch (IllegalAccessException e) {
                errors.accept(e);
            }
        }
    }
}
