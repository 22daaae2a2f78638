package com.selroren.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Replacement of the shipping-cost service the app asks (its "starter" API), which can't be had
 * here: the cities it knows (GET /starter/city) and the costs of each service of a courier
 * (POST /starter/cost: origin, destination, weight in grams, courier) computed from the distance
 * between the two cities and the weight in whole kilograms. Answers are wrapped the way that
 * service wraps them: rajaongkir.status.description "OK", else the reason.
 */
public class ShippingApi extends Api {

    /** Cities in the order of their names, so city_id n is the n-th name: name, latitude, longitude. */
    static final Object[][] CITIES = {
            {"Bandung", -6.9175, 107.6191},
            {"Denpasar", -8.6705, 115.2126},
            {"Jakarta Pusat", -6.1865, 106.8341},
            {"Makassar", -5.1477, 119.4327},
            {"Medan", 3.5952, 98.6722},
            {"Semarang", -6.9667, 110.4167},
            {"Solo", -7.5755, 110.8243},
            {"Surabaya", -7.2575, 112.7521},
            {"Yogyakarta", -7.7956, 110.3695}};

    /** Per courier: its name, then per service: code, description, base price per kg, price per kg and 100 km, extra days. */
    static final Object[][][] COURIERS = {
            {{"jne", "Jalur Nugraha Ekakurir (JNE)"},
                    {"OKE", "Ongkos Kirim Ekonomis", 7000L, 1100L, 2},
                    {"REG", "Layanan Reguler", 9000L, 1400L, 1},
                    {"YES", "Yakin Esok Sampai", 18000L, 2200L, 0}},
            {{"pos", "POS Indonesia (POS)"},
                    {"Paket Kilat Khusus", "Paket Kilat Khusus", 8000L, 1200L, 2}},
            {{"tiki", "Citra Van Titipan Kilat (TIKI)"},
                    {"ECO", "Economy Service", 7500L, 1000L, 3},
                    {"REG", "Regular Service", 9500L, 1300L, 1}}};

    public ShippingApi(BackendServer server) {
        super(server);
        server.path("/starter/city", r -> cities());
        server.path("/starter/cost", this::cost);
    }

    private static JsonObject cities() {
        JsonArray results = new JsonArray();
        for (int i = 0; i < CITIES.length; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("city_id", String.valueOf(i + 1));
            c.addProperty("city_name", (String) CITIES[i][0]);
            results.add(c);
        }
        return answer(200, "OK", results);
    }

    /** results: the courier with one entry per service, cost [{value, etd, note}]. */
    private JsonObject cost(Request r) {
        int origin = city(r.get("origin")), destination = city(r.get("destination"));
        long grams = number(r.get("weight"));
        Object[][] courier = null;
        for (Object[][] c : COURIERS) if (c[0][0].equals(r.get("courier"))) courier = c;
        if (origin < 0) return answer(400, "Bad request. Kota asal tidak ditemukan.", null);
        if (destination < 0) return answer(400, "Bad request. Kota tujuan tidak ditemukan.", null);
        if (grams <= 0) return answer(400, "Bad request. Berat harus lebih dari 0 gram.", null);
        if (courier == null) return answer(400, "Bad request. Kurir tidak dikenal.", null);
        JsonArray costs = new JsonArray();
        for (int i = 1; i < courier.length; i++) costs.add(service(courier[i], distance(origin, destination), grams));
        JsonObject result = new JsonObject();
        result.addProperty("code", (String) courier[0][0]);
        result.addProperty("name", (String) courier[0][1]);
        result.add("costs", costs);
        JsonArray results = new JsonArray();
        results.add(result);
        return answer(200, "OK", results);
    }

    /**
     * One service's cost: (base + per 100 km x distance) per kilogram, rounded up to the next 500,
     * times the weight in kilograms rounded up (at least 1); days: 1 per started 500 km plus the
     * service's extra days.
     */
    static JsonObject service(Object[] s, double km, long grams) {
        long kg = Math.max(1, (grams + 999) / 1000);
        long perKg = (long) s[2] + Math.round((long) s[3] * km / 100);
        perKg = (perKg + 499) / 500 * 500;
        long days = Math.max(1, (long) Math.ceil(km / 500)), extra = (int) s[4];
        JsonObject cost = new JsonObject();
        cost.addProperty("value", perKg * kg);
        cost.addProperty("etd", extra == 0 ? days + "-" + days : days + "-" + (days + extra));
        cost.addProperty("note", "");
        JsonArray costList = new JsonArray();
        costList.add(cost);
        JsonObject service = new JsonObject();
        service.addProperty("service", (String) s[0]);
        service.addProperty("description", (String) s[1]);
        service.add("cost", costList);
        return service;
    }

    /** Great-circle distance in km between two cities (indexes of CITIES). */
    static double distance(int a, int b) {
        double lat1 = Math.toRadians((double) CITIES[a][1]), lat2 = Math.toRadians((double) CITIES[b][1]);
        double dLat = lat2 - lat1, dLon = Math.toRadians((double) CITIES[b][2] - (double) CITIES[a][2]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** The index in CITIES of a city_id, or -1. */
    private static int city(String id) {
        long n = number(id);
        return n >= 1 && n <= CITIES.length ? (int) n - 1 : -1;
    }

    private static long number(String s) {
        try {
            return s == null ? -1 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static JsonObject answer(int code, String description, JsonArray results) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("description", description);
        JsonObject body = new JsonObject();
        body.add("status", status);
        if (results != null) body.add("results", results);
        JsonObject wrapped = new JsonObject();
        wrapped.add("rajaongkir", body);
        return wrapped;
    }
}
