/*
 * Stand-in for the school's REST API, which cannot be had here: a small HTTP server on loopback
 * that answers the app's requests from its own data (stubs/api/data.json). See the README.
 */
package com.peltetor.eduis.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Requests need "Authorization: Bearer user.time", the token the sign-in stand-in issues; a
 * student's data is served only to the pupil's own account or to a parent's. Each start reads the
 * data anew, so what a client changed (seen notifications) is forgotten.
 */
public class ApiServer {
    public static final int PORT = 8089;
    public static final String PATH = "/api/";
    private static final Path DATA = Path.of("stubs", "api");
    private static final String[] GRADES = {"Недовољан", "Довољан", "Добар", "Врлодобар", "Одличан"};
    private static final String UNRATED = "Неоцијењен";

    private final Gson gson = new Gson();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private final JsonObject data;
    private final HttpServer server;

    private ApiServer() throws IOException {
        data = new JsonParser().parse(Files.readString(DATA.resolve("data.json"))).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext(PATH, this::handle);
    }

    public static ApiServer start() throws IOException {
        ApiServer apiServer = new ApiServer();
        apiServer.server.start();
        return apiServer;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("API stand-in on http://127.0.0.1:" + PORT + PATH);
    }

    /** An answer: status, body and its content type. */
    private static final class Reply {
        final int status;
        final byte[] body;
        final String type;

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    private Reply json(Object value) {
        JsonElement element = value instanceof JsonElement ? (JsonElement) value : gson.toJsonTree(value);
        return new Reply(200, gson.toJson(element).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static Reply status(int status) {
        return new Reply(status, new byte[0], "text/plain");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = answer(exchange.getRequestMethod(), exchange.getRequestURI(), exchange.getRequestHeaders().getFirst("Authorization"));
        } catch (RuntimeException | ParseException e) {
            reply = status(400);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply answer(String method, URI uri, String authorization) throws ParseException {
        JsonObject account = account(authorization);
        if (account == null) {
            return status(401);
        }
        String endpoint = uri.getPath().substring(PATH.length());
        Map<String, String> query = query(uri.getRawQuery());
        if (endpoint.equals("account")) {
            JsonObject result = fields(account, "FirstName", "LastName", "Language");
            if (account.has("StudentId")) {
                result.add("Student", student(account.get("StudentId").getAsInt()).get("Student"));
            }
            return json(result);
        }
        if (endpoint.equals("children")) {
            JsonArray children = new JsonArray();
            for (JsonElement id : array(account, "Children")) {
                children.add(student(id.getAsInt()).get("Student"));
            }
            return json(children);
        }
        if (endpoint.equals("DigitalContent")) {
            return json(Map.of("url", data.get("digitalContentUrl").getAsString()));
        }
        JsonObject student = student(Integer.parseInt(query.get("studentId")));
        if (student == null || !mayRead(account, student)) {
            return status(403);
        }
        String termId = query.get("termId");
        switch (endpoint) {
            case "Home":
                return json(home(student, Integer.parseInt(termId)));
            case "Notification":
                return notification(method, student, query);
            case "Mark":
                return json(marks(student, Integer.parseInt(termId)));
            case "Absence":
                return json(query.containsKey("date") ? absencesOn(student, Integer.parseInt(termId), query.get("date"))
                        : absences(student, Integer.parseInt(termId), integer(query.get("absenceType")), integer(query.get("month"))));
            case "Calendar":
                return json(events(student, e -> month(e, Integer.parseInt(query.get("month")), Integer.parseInt(query.get("year")))));
            case "Schedule":
                return json(schedule(student, dateFormat.parse(query.get("dateFrom") + "T00:00:00"), dateFormat.parse(query.get("dateTo") + "T00:00:00")));
            case "school-year":
                JsonArray years = new JsonArray();
                years.add(student.getAsJsonObject("Student").get("SchoolYear"));
                return json(years);
            case "Student":
                return json(student.get("Profile"));
            case "Photo":
                return json(base64(student.get("Photo").getAsString()));
            default:
                return status(404);
        }
    }

    private JsonObject account(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ") || !authorization.contains(".")) {
            return null;
        }
        String user = authorization.substring("Bearer ".length(), authorization.lastIndexOf('.'));
        for (JsonElement account : array(data, "accounts")) {
            if (account.getAsJsonObject().get("UserName").getAsString().equals(user)) {
                return account.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject student(int studentId) {
        for (JsonElement student : array(data, "students")) {
            if (student.getAsJsonObject().getAsJsonObject("Student").get("StudentId").getAsInt() == studentId) {
                return student.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean mayRead(JsonObject account, JsonObject student) {
        JsonElement id = student.getAsJsonObject("Student").get("StudentId");
        return id.equals(account.get("StudentId")) || (account.has("Children") && account.getAsJsonArray("Children").contains(id));
    }

    private Reply notification(String method, JsonObject student, Map<String, String> query) {
        List<JsonObject> notifications = objects(array(student, "Notifications"), n -> true);
        notifications.sort(Comparator.comparingInt((JsonObject n) -> n.get("NotificationId").getAsInt()).reversed());
        if (query.containsKey("fileId")) {
            for (JsonObject n : notifications) {
                for (JsonObject file : objects(array(n, "Attachments"), a -> a.get("NotificationAttachmentId").getAsString().equals(query.get("fileId")))) {
                    return new Reply(200, file.get("Content").getAsString().getBytes(StandardCharsets.UTF_8), file.get("ContentType").getAsString());
                }
            }
            return status(404);
        }
        if (query.containsKey("notificationId")) {
            List<JsonObject> found = objects(array(student, "Notifications"), n -> n.get("NotificationId").getAsString().equals(query.get("notificationId")));
            if (found.isEmpty()) {
                return status(404);
            }
            JsonObject n = found.get(0);
            if (method.equals("POST")) {
                n.addProperty("seen", Boolean.parseBoolean(query.get("seen")));
                return status(200);
            }
            if (!query.containsKey("lang")) {
                return json(n.get("seen"));
            }
            String text = n.get("Text").getAsString();
            if (n.has("Image")) {
                text += "<p><img src=\"data:image/png;base64," + base64(n.get("Image").getAsString()) + "\"></p>";
            }
            return json(text);
        }
        if (query.containsKey("size")) {
            int pageLength = data.get("pageLength").getAsInt();
            int from = (Integer.parseInt(query.get("size")) - 1) * pageLength;
            JsonArray page = new JsonArray();
            for (int i = Math.max(0, from); i < Math.min(notifications.size(), from + pageLength); i++) {
                JsonObject n = notifications.get(i).deepCopy();
                n.remove("Text");
                n.remove("Image");
                for (JsonElement a : array(n, "Attachments")) {
                    a.getAsJsonObject().remove("Content");
                }
                page.add(n);
            }
            return json(page);
        }
        return json(objects(array(student, "Notifications"), n -> !n.get("seen").getAsBoolean()).size());
    }

    private JsonObject home(JsonObject student, int termId) {
        List<JsonObject> marks = new ArrayList<>();
        for (JsonObject subject : objects(array(student, "Subjects"), s -> true)) {
            for (JsonObject mark : objects(array(subject, "Marks"), m -> m.get("TermId").getAsInt() == termId)) {
                JsonObject latest = fields(mark, "Date", "MarkValue");
                latest.add("Subject", subject.get("SubjectName"));
                latest.addProperty("Mark", markName(mark));
                marks.add(latest);
            }
        }
        marks.sort(Comparator.comparing((JsonObject m) -> m.get("Date").getAsString()).reversed());
        Date now = new Date();
        List<JsonObject> upcoming = events(student, e -> date(e.get("From")).after(now));
        upcoming.sort(Comparator.comparing((JsonObject e) -> e.get("From").getAsString()));
        JsonObject absences = gson.toJsonTree(absences(student, termId, null, null)).getAsJsonObject();
        JsonObject totals = fields(absences, "TotalExcusedCount", "TotalUnexcusedCount", "TotalUndefinedCount");
        totals.addProperty("TotalAbsenceCount", absences.get("TotalExcusedCount").getAsInt()
                + absences.get("TotalUnexcusedCount").getAsInt() + absences.get("TotalUndefinedCount").getAsInt());
        JsonObject home = new JsonObject();
        home.add("Marks", gson.toJsonTree(marks.subList(0, Math.min(5, marks.size()))));
        home.add("Events", gson.toJsonTree(upcoming.subList(0, Math.min(3, upcoming.size()))));
        home.add("Absences", totals);
        return home;
    }

    private static String markName(JsonObject mark) {
        return mark.has("MarkValue") ? GRADES[mark.get("MarkValue").getAsInt() - 1] : mark.get("Mark").getAsString();
    }

    /**
     * Numeric marks: a subject's final grade is its rounded average, given as Value once the term
     * is closed (it has a certificate); a subject with no marks is unrated. Descriptive marks: the
     * final grade names in the data, where the term has one.
     */
    private Map<String, Object> marks(JsonObject student, int termId) {
        boolean closed = student.getAsJsonObject("Certificates").has(String.valueOf(termId));
        List<Object> subjects = new ArrayList<>();
        int[] gradeCounts = new int[GRADES.length];
        double sum = 0;
        int rated = 0;
        for (JsonObject subject : objects(array(student, "Subjects"), s -> true)) {
            List<Object> marks = new ArrayList<>();
            double subjectSum = 0;
            int count = 0;
            for (JsonObject mark : objects(array(subject, "Marks"), m -> m.get("TermId").getAsInt() == termId)) {
                JsonObject shown = fields(mark, "MarkValue", "MarkType", "Date");
                shown.addProperty("Mark", markName(mark));
                marks.add(shown);
                if (mark.has("MarkValue")) {
                    subjectSum += mark.get("MarkValue").getAsInt();
                    count++;
                }
            }
            Map<String, Object> finalGrade = new HashMap<>();
            if (count > 0) {
                double average = subjectSum / count;
                int grade = (int) Math.round(average);
                finalGrade.put("Average", average);
                finalGrade.put("Name", GRADES[grade - 1]);
                finalGrade.put("Value", closed ? grade : null);
                gradeCounts[grade - 1]++;
                sum += average;
                rated++;
            } else if (!subject.has("FinalGrades")) {
                finalGrade.put("Name", UNRATED);
            } else if (subject.getAsJsonObject("FinalGrades").has(String.valueOf(termId))) {
                finalGrade.put("Name", subject.getAsJsonObject("FinalGrades").get(String.valueOf(termId)).getAsString());
            }
            JsonObject shownSubject = fields(subject, "SubjectName", "OrdinalNumber");
            shownSubject.add("Marks", gson.toJsonTree(marks));
            if (!finalGrade.isEmpty()) {
                shownSubject.add("FinalGrade", gson.toJsonTree(finalGrade));
            }
            subjects.add(shownSubject);
        }
        List<Object> finalGrades = new ArrayList<>();
        Map<String, Object> result = new HashMap<>();
        if (rated > 0) {
            for (int i = 0; i < GRADES.length; i++) {
                finalGrades.add(Map.of("Grade", GRADES[i], "GradeCount", gradeCounts[i]));
            }
            double average = sum / rated;
            int grade = (int) Math.round(average);
            Map<String, Object> success = new HashMap<>();
            success.put("Average", average);
            success.put("Name", GRADES[grade - 1]);
            success.put("Value", closed ? grade : null);
            result.put("GeneralSuccess", success);
        }
        result.put("Subjects", subjects);
        result.put("FinalGrades", finalGrades);
        JsonElement certificate = student.getAsJsonObject("Certificates").get(String.valueOf(termId));
        result.put("FirstTermCertificateUrl", certificate == null ? null : certificate.getAsString());
        return result;
    }

    /**
     * One entry per day with absences of the given type (1 excused, 2 unexcused, 3 undefined) in
     * the given month; null leaves either unfiltered.
     */
    private Map<String, Object> absences(JsonObject student, int termId, Integer type, Integer month) {
        List<Object> days = new ArrayList<>();
        int[] totals = new int[4];
        for (JsonObject day : objects(array(student, "Absences"), a -> a.get("TermId").getAsInt() == termId)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date(day.get("Date")));
            int[] counts = new int[4];
            for (JsonObject lesson : objects(array(day, "Lessons"), l -> type == null || l.get("absenceTypeId").getAsInt() == type)) {
                counts[lesson.get("absenceTypeId").getAsInt()]++;
            }
            if (counts[1] + counts[2] + counts[3] == 0 || (month != null && calendar.get(Calendar.MONTH) + 1 != month)) {
                continue;
            }
            days.add(Map.of("Date", day.get("Date").getAsString(), "ExcusedCount", counts[1], "UnexcusedCount", counts[2], "UndefinedCount", counts[3]));
            for (int i = 1; i < 4; i++) {
                totals[i] += counts[i];
            }
        }
        List<JsonObject> conducts = objects(array(student, "Conducts"), c -> c.get("TermId").getAsInt() == termId);
        Map<String, Object> result = new HashMap<>();
        result.put("ListOfLessons", days);
        result.put("TotalExcusedCount", totals[1]);
        result.put("TotalUnexcusedCount", totals[2]);
        result.put("TotalUndefinedCount", totals[3]);
        result.put("Conducts", conducts);
        result.put("Conduct", conducts.isEmpty() ? JsonNull.INSTANCE : conducts.get(conducts.size() - 1));
        return result;
    }

    private JsonArray absencesOn(JsonObject student, int termId, String date) {
        for (JsonObject day : objects(array(student, "Absences"), a -> a.get("TermId").getAsInt() == termId)) {
            if (day.get("Date").getAsString().startsWith(date)) {
                return day.getAsJsonArray("Lessons");
            }
        }
        return new JsonArray();
    }

    /**
     * Events are kept as a month offset from the current month and a day in it.
     */
    private List<JsonObject> events(JsonObject student, Predicate<JsonObject> filter) {
        List<JsonObject> events = new ArrayList<>();
        for (JsonObject e : objects(array(student, "Events"), x -> true)) {
            Calendar from = Calendar.getInstance();
            from.set(Calendar.DAY_OF_MONTH, 1);
            from.add(Calendar.MONTH, e.get("MonthOffset").getAsInt());
            from.set(Calendar.DAY_OF_MONTH, Math.min(e.get("Day").getAsInt(), from.getActualMaximum(Calendar.DAY_OF_MONTH)));
            from.set(Calendar.HOUR_OF_DAY, 12);
            from.set(Calendar.MINUTE, 0);
            from.set(Calendar.SECOND, 0);
            JsonObject event = fields(e, "Name", "EventType");
            event.addProperty("From", dateFormat.format(from.getTime()));
            from.add(Calendar.HOUR_OF_DAY, 1);
            event.addProperty("To", dateFormat.format(from.getTime()));
            if (filter.test(event)) {
                events.add(event);
            }
        }
        return events;
    }

    private boolean month(JsonObject event, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date(event.get("From")));
        return calendar.get(Calendar.MONTH) + 1 == month && calendar.get(Calendar.YEAR) == year;
    }

    /**
     * One entry per school day from dateFrom to dateTo, from the weekly timetable.
     */
    private JsonArray schedule(JsonObject student, Date from, Date to) {
        JsonObject timetable = student.getAsJsonObject("Timetable");
        JsonArray schedule = new JsonArray();
        Calendar day = Calendar.getInstance();
        day.setTime(from);
        while (!day.getTime().after(to)) {
            int weekday = day.get(Calendar.DAY_OF_WEEK);
            if (weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY) {
                JsonObject entry = new JsonObject();
                entry.addProperty("Date", dateFormat.format(day.getTime()));
                entry.add("Subjects", timetable.getAsJsonArray("Days").get(weekday - Calendar.MONDAY));
                entry.add("LectureTimetableName", timetable.get("LectureTimetableName"));
                schedule.add(entry);
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return schedule;
    }

    private Date date(JsonElement value) {
        try {
            return dateFormat.parse(value.getAsString());
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String base64(String file) {
        try {
            return Base64.getEncoder().encodeToString(Files.readAllBytes(DATA.resolve(file)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonArray array(JsonObject object, String name) {
        return object.has(name) ? object.getAsJsonArray(name) : new JsonArray();
    }

    private static List<JsonObject> objects(JsonArray array, Predicate<JsonObject> filter) {
        List<JsonObject> objects = new ArrayList<>();
        for (JsonElement element : array) {
            if (filter.test(element.getAsJsonObject())) {
                objects.add(element.getAsJsonObject());
            }
        }
        return objects;
    }

    private static JsonObject fields(JsonObject from, String... names) {
        JsonObject copy = new JsonObject();
        for (String name : names) {
            if (from.has(name)) {
                copy.add(name, from.get(name));
            }
        }
        return copy;
    }

    private static Integer integer(String value) {
        return value == null ? null : Integer.valueOf(value);
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }
}
