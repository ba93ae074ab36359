/*
 * Part of the backend stand-in (see BackendServer): what the backend functions, the directions
 * service and the push service do, computed from each request and the Firebase database
 * replacement the app shares.
 */
package io.ixmelio.backendstub;

import android.content.Context;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.ixmelio.sawacar.R;

/**
 * Node paths (names from the app's *_child strings), under tawsela/:
 * requests/myRequests/UID/ID the rider's own orders and the drivers' ride offers (a uid with a
 * record under users/drivers is a driver); requests/confirmed|sent|received|cancelled/UID/ID and
 * history/UID/ID the matched orders (OrderResponse: id, client, driver, rideInfo), one copy under
 * the rider's uid and one under the driver's, with the rider's request id; lookups the prices;
 * ratings/RATED_UID/TRIP_ID the ratings. news/ (at the root) holds the news list.
 * A confirmed pair goes to confirmed (the rider's sent list, status "pending") with the drop-off
 * stored in the rider's myRequests, which it leaves, and the rider's request is pushed to the
 * driver's topic "rdr" + phone as riderResponse; "accept" moves an order from sent/received to
 * confirmed; "cancel" and "reject" move it to cancelled; "endTrip" to history (cost kept); any
 * other status is set in place.
 */
final class Rides {
    /** Offers leave within this many minutes of the order's time (normal, governorate). */
    private static final long NORMAL_MINUTES = 60, GOVERNORATE_MINUTES = 180;
    /** Pick-up and drop-off radius in metres for a fitting offer; a nearby one only reaches the
     *  wider drop-off radius, so the rider would change the drop-off to take it. */
    private static final double NORMAL_FIT = 2_000, NORMAL_NEAR = 5_000;
    private static final double GOVERNORATE_FIT = 15_000, GOVERNORATE_NEAR = 40_000;
    /** Average speed the arrival time is reckoned with, metres per minute (40 km/h). */
    private static final double METRES_PER_MINUTE = 40_000 / 60.0;

    private volatile Context mContext;

    Rides(Context context) {
        mContext = context;
    }

    void setContext(Context context) {
        mContext = context;
    }

    private String s(int id) {
        return mContext.getString(id);
    }

    private String[] requests(int bucket, String uid, String... rest) {
        List<String> path = new ArrayList<>();
        Collections.addAll(path, s(R.string.tawsela_child), s(R.string.requests_child), s(bucket), uid);
        Collections.addAll(path, rest);
        return path.toArray(new String[0]);
    }

    private String[] history(String uid, String id) {
        return new String[]{s(R.string.tawsela_child), s(R.string.requests_history_child), uid, id};
    }

    // ---- drivers search -------------------------------------------------------------------

    Map<String, Object> findDrivers(Map<String, Object> order, String orderType) {
        String uid = required(Json.str(order, "user", "uid"), "user.uid");
        required(point(order, "from"), "location.from");
        required(point(order, "to"), "location.to");
        order.put("orderType", orderType);
        String id = Json.str(order, "id");
        if (id == null || id.isEmpty()) {
            id = Tree.newKey(requests(R.string.my_requests_child, uid));
            order.put("id", id);
        }
        Tree.set(order, requests(R.string.my_requests_child, uid, id));

        boolean normal = orderType.equals("normal");
        double fit = normal ? NORMAL_FIT : GOVERNORATE_FIT;
        double near = normal ? NORMAL_NEAR : GOVERNORATE_NEAR;
        long window = (normal ? NORMAL_MINUTES : GOVERNORATE_MINUTES) * 60_000L;
        Double when = Json.num(order, "rideInfo", "when");

        List<Map<String, Object>> fitting = new ArrayList<>();
        List<Map<String, Object>> nearby = new ArrayList<>();
        Map<String, Object> drivers = Json.map(Tree.get(s(R.string.tawsela_child),
                s(R.string.users_child), s(R.string.drivers_child)));
        if (drivers != null) {
            for (Map.Entry<String, Object> driver : drivers.entrySet()) {
                if (driver.getKey().equals(uid))
                    continue;
                for (Object o : Json.children(Tree.get(requests(R.string.my_requests_child, driver.getKey())))) {
                    Map<String, Object> offer = Json.map(o);
                    if (offer == null || !orderType.equals(Json.str(offer, "orderType")))
                        continue;
                    Double offerWhen = Json.num(offer, "rideInfo", "when");
                    if (when == null || offerWhen == null || Math.abs(offerWhen - when) > window)
                        continue;
                    double[] from = point(offer, "from"), to = point(offer, "to");
                    if (from == null || to == null
                            || Geo.metres(from, point(order, "from")) > fit)
                        continue;
                    double dropOff = Geo.metres(to, point(order, "to"));
                    if (dropOff <= fit)
                        fitting.add(rideOffer(offer, Json.map(driver.getValue()), order));
                    else if (dropOff <= near)
                        nearby.add(rideOffer(offer, Json.map(driver.getValue()), order));
                }
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("requestId", id);
        answer.put("nearby", fitting.isEmpty() && !nearby.isEmpty());
        answer.put("list", fitting.isEmpty() ? nearby : fitting);
        return answer;
    }

    /** A driver's offer as the rider sees it (BigRideResponse): the rider's route, distance, cost
     *  and the time the driver reaches the pick-up. */
    private Map<String, Object> rideOffer(Map<String, Object> offer, Map<String, Object> driver,
                                          Map<String, Object> order) {
        Map<String, Object> ride = Json.copy(offer);
        if (Json.map(ride, "user") == null && driver != null)
            ride.put("user", Json.copy(driver));
        fillRide(ride, offer, point(order, "from"), point(order, "to"), Json.str(order, "orderType"));
        ride.put("status", "pending");
        return ride;
    }

    private void fillRide(Map<String, Object> ride, Map<String, Object> offer, double[] from,
                          double[] to, String orderType) {
        double metres = Geo.metres(from, to);
        ride.put("distance", metres);
        ride.put("route", Geo.encode(from, to));
        ride.put("cost", cost(metres, orderType));
        Double offerWhen = Json.num(offer, "rideInfo", "when");
        double toPickUp = Geo.metres(point(offer, "from"), from);
        long at = (long) (offerWhen == null ? 0 : offerWhen) + (long) (toPickUp / METRES_PER_MINUTE * 60_000);
        ride.put("arrivalTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(at)));
    }

    /** The trip price from the lookups node, as the add-request forms price it: normal trips by
     *  kilometre bands (each range's max a band width) with the minimum trip cost; governorate trips
     *  the first range whose max is above the distance. */
    String cost(double metres, String orderType) {
        Map<String, Object> lookups = Json.map(Tree.get(s(R.string.tawsela_child), s(R.string.request_lookup_child)));
        if (lookups == null)
            throw new BackendServer.Refused(503, "no price lookups in the database");
        double km = Math.ceil(metres / 1000.0);
        double price = 0;
        if ("governorate".equals(orderType)) {
            for (Object range : Json.children(lookups.get("safarniTripCost"))) {
                Double max = Json.num(range, "max"), p = Json.num(range, "price");
                if (max != null && p != null && km < max) {
                    price = p;
                    break;
                }
            }
        } else {
            double left = km;
            for (Object range : Json.children(lookups.get("normalKmCost"))) {
                Double max = Json.num(range, "max"), p = Json.num(range, "price");
                if (left <= 0 || max == null || p == null)
                    continue;
                price += Math.min(left, max) * p;
                left -= max;
            }
            if (left > 0) {
                Double perKm = Json.num(lookups, "costPerKm");
                price += left * (perKm == null ? 0 : perKm);
            }
            Double min = Json.num(lookups, "minTripCost");
            if (min != null && price < min)
                price = min;
        }
        return price == Math.rint(price) ? String.valueOf((long) price) : String.valueOf(price);
    }

    // ---- confirm, status changes, removal ---------------------------------------------------

    void confirm(Map<String, Object> body) {
        Map<String, Object> client = required(Json.map(body, "senderRequest"), "senderRequest");
        Map<String, Object> driver = required(Json.map(body, "receiverRequest"), "receiverRequest");
        String clientUid = required(Json.str(client, "user", "uid"), "senderRequest.user.uid");
        String driverUid = required(Json.str(driver, "user", "uid"), "receiverRequest.user.uid");
        String offerId = required(Json.str(driver, "id"), "receiverRequest.id");
        if (Tree.get(requests(R.string.my_requests_child, driverUid, offerId)) == null)
            throw new BackendServer.Refused(404, "the driver's ride offer is no longer there");
        String id = Json.str(client, "id");
        if (id == null)
            id = Tree.newKey(requests(R.string.my_requests_child, clientUid));
        client.put("id", id);
        // a nearby ride's drop-off, changed by updateDropOff after the search
        Map<String, Object> stored = Json.map(Tree.get(requests(R.string.my_requests_child, clientUid, id)));
        if (stored != null)
            client.put("location", stored.get("location"));

        Map<String, Object> rideInfo = Json.map(body, "rideInfo");
        rideInfo = rideInfo == null ? new LinkedHashMap<>() : rideInfo;
        rideInfo.put("status", "pending");
        if (rideInfo.get("cost") == null)
            rideInfo.put("cost", driver.get("cost"));
        Map<String, Object> node = new LinkedHashMap<>();
        node.put("id", id);
        node.put("client", client);
        node.put("driver", driver);
        node.put("rideInfo", rideInfo);
        Tree.set(node, requests(R.string.requests_confirmed_child, clientUid, id));
        Tree.set(node, requests(R.string.requests_confirmed_child, driverUid, id));
        Tree.remove(requests(R.string.my_requests_child, clientUid, id));

        // the driver's device opens the answer pop-up (ResponsePopUpActivity) from this push
        Map<String, String> data = new LinkedHashMap<>();
        data.put("title", "New ride request");
        data.put("riderResponse", new Gson().toJson(client));
        Push.send("rdr" + Json.str(driver, "user", "phone"), data);
    }

    private static final int[] ACTIVE = {R.string.requests_confirmed_child,
            R.string.requests_sent_child, R.string.requests_received_child};

    /** Moves an order between the buckets, or sets its status where it is, for both its riders. */
    void update(Map<String, Object> body) {
        String status = required(Json.str(body, "status"), "status");
        String id = required(Json.str(body, "request", "id"), "request.id");
        String[] uids = {required(Json.str(body, "request", "client", "user", "uid"), "request.client.user.uid"),
                required(Json.str(body, "request", "driver", "user", "uid"), "request.driver.user.uid")};
        boolean found = false;
        for (String uid : uids) {
            for (int bucket : ACTIVE) {
                Map<String, Object> node = Json.map(Tree.get(requests(bucket, uid, id)));
                if (node == null)
                    continue;
                found = true;
                Map<String, Object> rideInfo = Json.map(node, "rideInfo");
                if (rideInfo == null)
                    node.put("rideInfo", rideInfo = new LinkedHashMap<>());
                rideInfo.put("status", status);
                switch (status) {
                    case "cancel":
                    case "reject":
                        Tree.remove(requests(bucket, uid, id));
                        Tree.set(node, requests(R.string.requests_cancelled_child, uid, id));
                        break;
                    case "endTrip":
                        if (rideInfo.get("cost") == null)
                            rideInfo.put("cost", tripCost(node));
                        Tree.remove(requests(bucket, uid, id));
                        Tree.set(node, history(uid, id));
                        break;
                    case "accept":
                        if (bucket != R.string.requests_confirmed_child) {
                            Tree.remove(requests(bucket, uid, id));
                            Tree.set(node, requests(R.string.requests_confirmed_child, uid, id));
                            break;
                        }
                        // already confirmed: the status is set in place
                    default:
                        Tree.set(status, requests(bucket, uid, id, s(R.string.ride_info_child), s(R.string.status_child)));
                }
            }
        }
        if (!found)
            throw new BackendServer.Refused(404, "no such request: " + id);
    }

    private String tripCost(Map<String, Object> node) {
        Map<String, Object> client = Json.map(node, "client");
        double[] from = point(client, "from"), to = point(client, "to");
        return from == null || to == null ? null : cost(Geo.metres(from, to), Json.str(client, "orderType"));
    }

    void removeMyOrder(Map<String, Object> body) {
        String uid = required(Json.str(body, "userId"), "userId");
        String id = required(Json.str(body, "requestId"), "requestId");
        Tree.remove(requests(R.string.my_requests_child, uid, id));
    }

    // ---- drop-off, rating -----------------------------------------------------------------

    Map<String, Object> updateDropOff(Map<String, Object> body) {
        String uid = required(Json.str(body, "userId"), "userId");
        String id = required(Json.str(body, "userRequestId"), "userRequestId");
        String matchId = required(Json.str(body, "matchId"), "matchId");
        Double lat = Json.num(body, "newLat"), lng = Json.num(body, "newLng");
        if (lat == null || lng == null)
            throw new BackendServer.Refused(400, "missing newLat/newLng");
        Map<String, Object> order = Json.map(Tree.get(requests(R.string.my_requests_child, uid, id)));
        if (order == null)
            throw new BackendServer.Refused(404, "no such request: " + id);
        Map<String, Object> offer = null, driver = null;
        Map<String, Object> drivers = Json.map(Tree.get(s(R.string.tawsela_child),
                s(R.string.users_child), s(R.string.drivers_child)));
        for (Map.Entry<String, Object> d : (drivers == null ? new LinkedHashMap<String, Object>() : drivers).entrySet()) {
            Map<String, Object> o = Json.map(Tree.get(requests(R.string.my_requests_child, d.getKey(), matchId)));
            if (o != null) {
                offer = o;
                driver = Json.map(d.getValue());
            }
        }
        if (offer == null)
            throw new BackendServer.Refused(404, "no such ride offer: " + matchId);

        Map<String, Object> to = new LinkedHashMap<>();
        to.put("name", Json.str(body, "newLocationName"));
        to.put("lat", lat);
        to.put("long", lng);
        Tree.set(to, requests(R.string.my_requests_child, uid, id, "location", "to"));

        Map<String, Object> ride = new LinkedHashMap<>();
        fillRide(ride, offer, point(order, "from"), new double[]{lat, lng}, Json.str(order, "orderType"));
        Map<String, Object> details = new LinkedHashMap<>();
        details.put("arrivalTimeStr", ride.get("arrivalTime"));
        details.put("cost", ride.get("cost"));
        details.put("distance", ride.get("distance"));
        details.put("route", ride.get("route"));
        details.put("name", Json.str(offer, "user", "firstName") != null
                ? Json.str(offer, "user", "firstName") : Json.str(driver, "firstName"));
        details.put("driverCarName", Json.str(offer, "vehicle", "name"));
        details.put("status", "pending");
        return details;
    }

    /** Stores the rating of the rater's latest finished trip not yet rated, and the rated one's
     *  average. */
    void rate(Map<String, Object> body) {
        String rater = required(Json.str(body, "userId"), "userId");
        Double rate = Json.num(body, "rate");
        if (rate == null)
            throw new BackendServer.Refused(400, "missing rate");
        boolean byClient = !"driver".equals(Json.str(body, "userType"));
        String ratings = "ratings";
        Map<String, Object> trip = null;
        String rated = null;
        double latest = Double.NEGATIVE_INFINITY;
        for (Object o : Json.children(Tree.get(s(R.string.tawsela_child), s(R.string.requests_history_child), rater))) {
            String other = Json.str(o, byClient ? "driver" : "client", "user", "uid");
            String id = Json.str(o, "id");
            Double when = Json.num(o, "driver", "rideInfo", "when");
            if (other == null || id == null
                    || Tree.get(s(R.string.tawsela_child), ratings, other, id) != null)
                continue;
            double w = when == null ? 0 : when;
            if (w >= latest) {
                latest = w;
                trip = Json.map(o);
                rated = other;
            }
        }
        if (trip == null)
            throw new BackendServer.Refused(404, "no finished trip left to rate");
        Map<String, Object> rating = new LinkedHashMap<>();
        rating.put("rate", rate);
        rating.put("comment", Json.str(body, "comment"));
        rating.put("userId", rater);
        rating.put("userType", Json.str(body, "userType"));
        Tree.set(rating, s(R.string.tawsela_child), ratings, rated, Json.str(trip, "id"));

        double sum = 0;
        List<Object> all = Json.children(Tree.get(s(R.string.tawsela_child), ratings, rated));
        for (Object r : all)
            sum += Json.num(r, "rate");
        String[] user = {s(R.string.tawsela_child), s(R.string.users_child),
                s(byClient ? R.string.drivers_child : R.string.clients_child), rated};
        if (Tree.get(user) != null)
            Tree.set(sum / all.size(), append(user, "rate"));
    }

    // ---- directions, news, push -----------------------------------------------------------

    /** The directions answer for two "lat,lng" points: one route of one leg, its great-circle
     *  distance in metres and the time at the average speed. */
    Map<String, Object> directions(String origin, String destination) {
        double[] a = parsePoint(origin, "origin"), b = parsePoint(destination, "destination");
        double metres = Geo.metres(a, b);
        Map<String, Object> distance = new LinkedHashMap<>();
        distance.put("value", Math.round(metres));
        distance.put("text", String.format(Locale.ENGLISH, "%.1f km", metres / 1000));
        Map<String, Object> duration = new LinkedHashMap<>();
        // The duration is the distance driven at a fixed 40 km/h, not a traffic or road estimate.
        // For example, 10,000 m / 666.67 m per minute = 15 minutes, which gives 900 seconds. The
        // text rounds the seconds up to whole minutes, so (900 + 59) / 60 shows "15 mins".
        long seconds = Math.round(metres / METRES_PER_MINUTE * 60);
        duration.put("value", seconds);
        duration.put("text", (seconds + 59) / 60 + " mins");
        Map<String, Object> leg = new LinkedHashMap<>();
        leg.put("distance", distance);
        leg.put("duration", duration);
        Map<String, Object> polyline = new LinkedHashMap<>();
        polyline.put("points", Geo.encode(a, b));
        Map<String, Object> route = new LinkedHashMap<>();
        route.put("legs", Collections.singletonList(leg));
        route.put("overview_polyline", polyline);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("routes", Collections.singletonList(route));
        answer.put("status", "OK");
        return answer;
    }

    List<Object> news() {
        return Json.children(Tree.get("news"));
    }

    Map<String, Object> push(Map<String, Object> body) {
        String to = required(Json.str(body, "to"), "to");
        // In the FCM legacy send call, a "to" without the /topics/ prefix names one device's
        // registration token. Here any such value is taken as a topic name as it stands.
        String topic = to.startsWith("/topics/") ? to.substring("/topics/".length()) : to;
        Map<String, String> data = new LinkedHashMap<>();
        // Only the request's data block is forwarded. A notification block, which FCM would show
        // on the device, is never read here.
        Map<String, Object> payload = Json.map(body, "data");
        if (payload != null)
            for (Map.Entry<String, Object> e : payload.entrySet())
                data.put(e.getKey(), e.getValue() == null ? null : String.valueOf(e.getValue()));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("delivered", Push.send(topic, data));
        return answer;
    }

    // ---- helpers --------------------------------------------------------------------------

    private static <T> T required(T value, String name) {
        if (value == null)
            throw new BackendServer.Refused(400, "missing " + name);
        return value;
    }

    /** The from or to point of an order's location, or null when it has none. */
    private static double[] point(Map<String, Object> order, String end) {
        Double lat = Json.num(order, "location", end, "lat"), lng = Json.num(order, "location", end, "long");
        return lat == null || lng == null ? null : new double[]{lat, lng};
    }

    private static double[] parsePoint(String text, String name) {
        String[] parts = text == null ? new String[0] : text.split(",");
        try {
            if (parts.length == 2)
                return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException ignored) {
        }
        throw new BackendServer.Refused(400, "INVALID_REQUEST: " + name + " must be \"lat,lng\"");
    }

    private static String[] append(String[] path, String last) {
        String[] p = java.util.Arrays.copyOf(path, path.length + 1);
        p[path.length] = last;
        return p;
    }
}
