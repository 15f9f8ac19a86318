package com.zalnenex.blox.uimodel.core.event;

/**
 * Pairs an event name with its event class.
 */
class EventClassEntry {

    /**
     * The name is the short class name used to build "handle" method names, and clazz is the
     * matching parameter type.
     */
    private String name;
    private Class clazz;

    EventClassEntry(String name, Class clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    /**
     * Gets event name.
     *
     * @return event name.
     */
    String getName() {
        return name;
    }

    /**
     * Gets event class.
     *
     * @return event class.
     */
    Class getClazz() {
        return clazz;
    }
}
