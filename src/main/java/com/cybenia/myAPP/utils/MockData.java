/*
 * Supplies a fixed menu as JSON text shaped like the input that VoceMenu is built from. The
 * top-level "items" array holds two groups, "vehicle" and "user", and both have uri "#", which
 * VoceMenu.isLeaf treats as a node rather than a leaf. Every object carries the four keys label,
 * icon, uri and name that the VoceMenu constructor requires, plus an "analytics" key it ignores,
 * and several icons are empty strings.
 */
package com.cybenia.myAPP.utils;

/**
 * Mock di menù in json
 */
public class MockData {

    /**
     * Children sit under a nested "items" array three levels deep: "user" contains
     * "edit_user_profile", itself a "#" node with two children, followed by a logout leaf. Reading
     * an entry with no "items" key must not be treated as an error, since leaves carry none.
     */
    public static final String MENU_JSON = "{\n" +
            "\t\"items\": [{\n" +
            "\t\t\"analytics\": \"\",\n" +
            "\t\t\"label\": \"dashboard.tool.vehicle\",\n" +
            "\t\t\"name\": \"vehicle\",\n" +
            "\t\t\"icon\": \"http://stage.portal.example/area-personale/area-personale/assets-1748fb3a/bundles/aldcustomerareafrontend/images/menu-icons/veicolo_2x.png\",\n" +
            "\t\t\"uri\": \"#\",\n" +
            "\t\t\"items\": [{\n" +
            "\t\t\t\"uri\": \"http://stage.portal.example/area-personale/driver/veicoli/dettaglio-contratto/123\",\n" +
            "\t\t\t\"icon\": \"\",\n" +
            "\t\t\t\"label\": \"Veicolo\",\n" +
            "\t\t\t\"name\": \"vehicle_driver_show_by_contract\",\n" +
            "\t\t\t\"analytics\": \"tools-driver-veicolo\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"name\": \"maintenance_driver_show\",\n" +
            "\t\t\t\"label\": \"Manutenzioni\",\n" +
            "\t\t\t\"analytics\": \"tools-driver-manutenzioni\",\n" +
            "\t\t\t\"uri\": \"http://stage.portal.example/area-personale/driver/manutenzioni/dettaglio/123\",\n" +
            "\t\t\t\"icon\": \"\"\n" +
            "\t\t}]\n" +
            "\t}, {\n" +
            "\t\t\"icon\": \"\",\n" +
            "\t\t\"items\": [{\n" +
            "\t\t\t\"uri\": \"#\",\n" +
            "\t\t\t\"icon\": \"\",\n" +
            "\t\t\t\"name\": \"edit_user_profile\",\n" +
            "\t\t\t\"label\": \"Il mio profilo - Si apre\",\n" +
            "\t\t\t\"analytics\": \"mio-profilo\",\n" +
            "\t\t\"items\": [{\n" +
            "\t\t\t\"uri\": \"http://stage.portal.example/area-personale/driver/veicoli/dettaglio-contratto/123\",\n" +
            "\t\t\t\"icon\": \"\",\n" +
            "\t\t\t\"label\": \"Veicolo\",\n" +
            "\t\t\t\"name\": \"vehicle_driver_show_by_contract\",\n" +
            "\t\t\t\"analytics\": \"tools-driver-veicolo\"\n" +
            "\t\t}, {\n" +
            "\t\t\t\"name\": \"maintenance_driver_show\",\n" +
            "\t\t\t\"label\": \"Manutenzioni\",\n" +
            "\t\t\t\"analytics\": \"tools-driver-manutenzioni\",\n" +
            "\t\t\t\"uri\": \"http://stage.portal.example/area-personale/driver/manutenzioni/dettaglio/123\",\n" +
            "\t\t\t\"icon\": \"\"\n" +
            "}]\t\t}, {\n" +
            "\t\t\t\"label\": \"logout\",\n" +
            "\t\t\t\"name\": \"ald_logout\",\n" +
            "\t\t\t\"analytics\": \"logout\",\n" +
            "\t\t\t\"uri\": \"http://stage.portal.example/area-personale/logout\",\n" +
            "\t\t\t\"icon\": \"\"\n" +
            "\t\t}],\n" +
            "\t\t\"uri\": \"#\",\n" +
            "\t\t\"analytics\": \"\",\n" +
            "\t\t\"label\": \"Utente\",\n" +
            "\t\t\"name\": \"user\"\n" +
            "\t}]\n" +
            "}";
}
