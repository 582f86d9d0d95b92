// Stand-in for the trak8 web services (SOAP MainService/DriverService and the REST APK update API), which can't be had here.
package stubserver;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class Trak8Server {

	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String PASS = "trak8stub";
	static final DateTimeFormatter WS = DateTimeFormatter.ofPattern("d.M.yyyy H:m:s");
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

	static Data data;
	static List<Msg> sent = new ArrayList<Msg>();
	static HttpsServer server;

	static class Data {
		int lastVersion;
		String apkBase64;
		List<Company> companies;
		List<User> users;
		List<Group> groups;
		List<Vehicle> vehicles;
		List<Msg> messages;
	}

	static class Company {
		int id;
		String name;
	}

	static class User {
		String userName, password;
		int workerId, companyId, vehicleGroupId, workerGroupId, personId;
	}

	static class Group {
		long id;
		int companyId;
		String label;
		List<Long> vehicles;
	}

	static class Vehicle {
		long key, serverId, rfid;
		int companyId, speed, course, minutesAgo, odometer, fuelLevel, rpm, engineTemp;
		String plate, inventory, country, place, driverName, driverSurname, phone;
		double lat, lon;
		float fuelConsumption;
		int[] io;
		Card card;
		List<Day> days;
	}

	static class Card {
		String year, firstRegistration, chassis, brand, type, weightLoad;
	}

	static class Day {
		int dayOffset;
		List<Point> points;
		List<Event> events;
	}

	static class Point {
		double lat, lon, alt;
		String time;
	}

	static class Event {
		int type;
		String country, place, from, to;
		double lat, lon, km;
	}

	public static class Msg {
		public long serverId, vehicleKey;
		public int channel, status, direction, dayOffset;
		public String sender, receiver, text, time;
	}

	public static synchronized void start() {
		if (server != null)
			return;
		try {
			String dir = System.getProperty("trak8.server.dir", "stubs/server/");
			data = new Gson().fromJson(new FileReader(dir + "trak8-data.json", StandardCharsets.UTF_8), Data.class);
			KeyStore ks = KeyStore.getInstance("JKS");
			ks.load(new FileInputStream(dir + "trak8.jks"), PASS.toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
			kmf.init(ks, PASS.toCharArray());
			SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
			ctx.init(kmf.getKeyManagers(), null, null);
			server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("service.example"), 443), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(ctx));
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r);
				t.setDaemon(true);
				return t;
			}));
			server.createContext("/", Trak8Server::handle);
			// the dispatcher thread takes its daemon flag from the thread that starts it
			Thread starter = new Thread(server::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
		} catch (Exception e) {
			server = null;
			throw new RuntimeException(e);
		}
	}

	public static synchronized List<Msg> sentMessages() {
		return sent;
	}

	public static synchronized void setLastVersion(int number) {
		data.lastVersion = number;
	}

	/** The vehicle's odometer as its next GetVehicleListWithIO row reports it. */
	public static synchronized void setOdometer(long key, int km) {
		find(key).odometer = km;
	}

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.equals("/MainService.asmx") || path.equals("/DriverService.asmx"))
			soap(ex);
		else if (path.startsWith("/APK/T8/Track/"))
			rest(ex, path.substring("/APK/T8/Track/".length()));
		else
			send(ex, 404, "text/plain", "not found");
	}

	static void soap(HttpExchange ex) throws IOException {
		String out;
		int code = 200;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			Document doc = dbf.newDocumentBuilder().parse(ex.getRequestBody());
			Element method = children((Element) doc.getElementsByTagNameNS(ENV, "Body").item(0)).get(0);
			Map<String, String> p = new HashMap<String, String>();
			for (Element e : children(method))
				p.put(e.getLocalName(), e.getTextContent());
			String name = method.getLocalName();
			StringBuilder sb = new StringBuilder();
			synchronized (Trak8Server.class) {
				if (name.equals("GetLoginUserData"))
					login(user(p.get("username"), p.get("password")), sb);
				else
					answer(name, p, user(header(doc, "Username"), header(doc, "Password")), sb);
			}
			out = "<" + name + "Response xmlns=\"" + method.getNamespaceURI() + "\"><" + name + "Result>" + sb + "</" + name
					+ "Result></" + name + "Response>";
		} catch (Exception e) {
			code = 500;
			out = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + esc(String.valueOf(e.getMessage()))
					+ "</faultstring></soap:Fault>";
		}
		send(ex, code, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
				+ "\"><soap:Body>" + out + "</soap:Body></soap:Envelope>");
	}

	static void login(User u, StringBuilder sb) {
		leaves(sb, "UserName", u.userName, "WorkerID", u.workerId, "CompanyID", u.companyId, "VehicleGroupID", u.vehicleGroupId,
				"WorkerGroupeID", u.workerGroupId, "PersonID", u.personId);
	}

	static void answer(String name, Map<String, String> p, User u, StringBuilder sb) {
		switch (name) {
		case "GetVehicleListWithIO":
		case "GetVehicleList":
			long group = Long.parseLong(p.get("vehicleGroup"));
			for (Vehicle v : data.vehicles)
				if (v.companyId == u.companyId && v.companyId == Long.parseLong(p.get("companyID")) && (group <= 0 || inGroup(group, v.key)))
					vehicleRow(v, sb);
			break;
		case "GetVehiclesLocationList2": {
			Vehicle v = vehicle(u, p.get("key"));
			LocalDateTime from = LocalDateTime.parse(p.get("fromDate"), WS);
			Day d = day(v, from.toLocalDate());
			for (int i = d == null ? -1 : d.points.size() - 1; i >= 0; i--) {
				Point pt = d.points.get(i);
				long s = sec(d, pt.time);
				if (s >= from.toLocalTime().toSecondOfDay())
					row(sb, "VehicleLocation", "Latitude", pt.lat, "Longitude", pt.lon, "Altitude", pt.alt, "Time", s);
			}
			break;
		}
		case "GetVehicleEventLogRecordSet": {
			Vehicle v = vehicle(u, p.get("activationKey"));
			LocalDateTime date = LocalDateTime.parse(p.get("date"), WS).toLocalDate().atStartOfDay();
			Day d = day(v, date.toLocalDate());
			if (d != null)
				for (Event e : d.events)
					row(sb, "VehicleEventLogRecord", "Type", e.type, "Country", e.country, "Place", e.place, "FromTime",
							WS.format(date.plusSeconds(sec(d, e.from))), "ToTime", WS.format(date.plusSeconds(sec(d, e.to))), "Longitude",
							e.lon, "Latitude", e.lat, "Distance", num(e.km));
			break;
		}
		case "SendFMIMessage": {
			Vehicle v = vehicle(u, p.get("activationKey"));
			Msg m = new Msg();
			for (Msg o : data.messages)
				m.serverId = Math.max(m.serverId, o.serverId + 1);
			m.vehicleKey = v.key;
			m.channel = 2;
			m.status = 2;
			m.direction = 1;
			m.sender = u.userName;
			m.receiver = v.plate;
			m.text = p.get("text");
			m.time = TIME.format(LocalTime.now());
			data.messages.add(m);
			sent.add(m);
			leaves(sb, "Text", "OK");
			break;
		}
		case "GetAllMessageList":
			long key = Long.parseLong(p.get("activationKey"));
			// the filter's channel is the app's VehicleMessagesChannel (0 SMS, 1 FMI); a row's is 3 for SMS, 1 or 2 for FMI
			int channel = Integer.parseInt(p.get("channel"));
			String search = p.get("searchText").toLowerCase();
			for (Msg m : data.messages) {
				Vehicle v = find(m.vehicleKey);
				if (v.companyId != u.companyId || v.companyId != Long.parseLong(p.get("companyID")) || (key != -1 && key != m.vehicleKey)
						|| (channel != -1 && (channel == 0) != (m.channel == 3)) || !(m.text + " " + m.sender + " " + m.receiver).toLowerCase().contains(search))
					continue;
				long s = Math.min(LocalTime.parse(m.time).toSecondOfDay(), m.dayOffset == 0 ? LocalTime.now().toSecondOfDay() : 86399);
				String date = WS.format(LocalDate.now().plusDays(m.dayOffset).atStartOfDay().plusSeconds(s));
				row(sb, "MessageRecord", "Channel", m.channel, "Status", m.status, "DateRead", date, "MessageType", 0, "Direction",
						m.direction, "Receiver", m.receiver, "Sender", m.sender, "Body", m.text, "DateCreate", date, "ActivationKey",
						m.vehicleKey, "DateSend", date, "ID", m.serverId);
			}
			break;
		case "GetVehicleCardRecord": {
			Vehicle v = vehicle(u, p.get("activationKey"));
			Card c = v.card;
			leaves(sb, "ActivationKey", v.key, "PlateNumber", v.plate, "YearOfManufacture", c.year, "DateOfFirstRegistration",
					c.firstRegistration, "ChassisNumber", c.chassis, "BrandName", c.brand, "VehicleType", c.type, "WeightLoad", c.weightLoad);
			break;
		}
		case "LoadVehicleList":
			for (Vehicle v : data.vehicles)
				if (v.companyId == u.companyId && v.companyId == Long.parseLong(p.get("companyID")))
					row(sb, "Vehicle", "ActivationKey", v.key, "PlateNumber", v.plate, "VehicleServerID", v.serverId, "RFIDCardKey", v.rfid,
							"InvertarNumber", v.inventory);
			break;
		case "GetVehicleGroupItemList":
			for (Group g : data.groups)
				if (g.companyId == u.companyId && g.companyId == Long.parseLong(p.get("companyID")))
					for (long k : g.vehicles)
						row(sb, "VehicleGroupItem", "GroupID", g.id, "Label", g.label, "ActivationKey", k);
			break;
		default:
			throw new IllegalArgumentException("Unknown method " + name);
		}
	}

	static void vehicleRow(Vehicle v, StringBuilder sb) {
		int now = LocalTime.now().toSecondOfDay();
		Day d = day(v, LocalDate.now());
		double km = 0;
		long drive = 0, stopFrom = -1;
		for (Event e : d == null ? new ArrayList<Event>() : d.events) {
			if (e.type == 1) {
				km += e.km;
				drive += sec(d, e.to) - sec(d, e.from);
			}
			stopFrom = e.type == 0 ? sec(d, e.from) : -1;
		}
		row(sb, "VehicleRecord", "ActivationKey", v.key, "PlateNumber", v.plate, "Speed", v.speed, "CountryCode", v.country, "Place",
				v.place, "Latitude", v.lat, "Longitude", v.lon, "GpsTime", WS.format(LocalDateTime.now().minusMinutes(v.minutesAgo)),
				"Course", v.course, "WorkerName", v.driverName, "WorkerSurname", v.driverSurname, "PhoneNumber", v.phone, "Distance",
				num(km), "StopMinutes", stopFrom < 0 || v.speed > 1 ? 0 : (now - stopFrom) / 60, "Odometer", v.odometer, "FuelLevel",
				v.fuelLevel, "RPM", v.rpm, "EngineTemperature", v.engineTemp, "FuelConsumption", v.fuelConsumption, "DrivingDuration",
				num(drive / 60.0), "IO1", v.io[0], "IO2", v.io[1], "IO3", v.io[2], "IO4", v.io[3]);
	}

	// the day's time in seconds; today's data is squeezed so that nothing lies after now
	static long sec(Day d, String time) {
		long s = LocalTime.parse(time).toSecondOfDay();
		if (d.dayOffset != 0)
			return s;
		long now = Math.max(0, LocalTime.now().toSecondOfDay() - 120), last = 0;
		for (Point p : d.points)
			last = Math.max(last, LocalTime.parse(p.time).toSecondOfDay());
		for (Event e : d.events)
			last = Math.max(last, LocalTime.parse(e.to).toSecondOfDay());
		return last <= now ? s : s * now / last;
	}

	static Day day(Vehicle v, LocalDate date) {
		long offset = ChronoUnit.DAYS.between(LocalDate.now(), date);
		for (Day d : v.days)
			if (d.dayOffset == offset)
				return d;
		return null;
	}

	static boolean inGroup(long group, long key) {
		for (Group g : data.groups)
			if (g.id == group && g.vehicles.contains(key))
				return true;
		return false;
	}

	static Vehicle find(long key) {
		for (Vehicle v : data.vehicles)
			if (v.key == key)
				return v;
		return null;
	}

	static Vehicle vehicle(User u, String key) {
		Vehicle v = find(Long.parseLong(key));
		if (v == null || v.companyId != u.companyId)
			throw new IllegalArgumentException("Unknown vehicle " + key);
		return v;
	}

	static User user(String name, String password) {
		for (User u : data.users)
			if (u.userName.equals(name) && u.password.equals(password))
				return u;
		throw new IllegalArgumentException("Invalid user name or password");
	}

	static String header(Document doc, String name) {
		return doc.getElementsByTagNameNS("*", name).item(0).getTextContent();
	}

	static List<Element> children(Element parent) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				list.add((Element) n);
		return list;
	}

	static void row(StringBuilder sb, String name, Object... kv) {
		sb.append('<').append(name).append('>');
		leaves(sb, kv);
		sb.append("</").append(name).append('>');
	}

	static void leaves(StringBuilder sb, Object... kv) {
		for (int i = 0; i < kv.length; i += 2) {
			String value = kv[i + 1] == null ? "" : kv[i + 1].toString();
			if (value.isEmpty())
				sb.append('<').append(kv[i]).append("/>");
			else
				sb.append('<').append(kv[i]).append('>').append(esc(value)).append("</").append(kv[i]).append('>');
		}
	}

	static String num(double d) {
		return String.format(Locale.ROOT, "%.1f", d);
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static void rest(HttpExchange ex, String what) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&"))
			q.put(pair.split("=", 2)[0], URLDecoder.decode(pair.split("=", 2)[1], StandardCharsets.UTF_8));
		synchronized (Trak8Server.class) {
			String apk = "trak8_" + data.lastVersion + ".apk";
			if (what.equals("File/" + apk)) {
				send(ex, 200, "application/vnd.android.package-archive", Base64.getDecoder().decode(data.apkBase64));
				return;
			}
			if (!what.equals("LastVersion") && !what.equals("UrlLocation")) {
				send(ex, 404, "text/plain", "not found");
				return;
			}
			JsonObject o = new JsonObject();
			String error = "";
			if (!validToken(q.get("companyId"), q.get("accessToken")))
				error = "Invalid access token";
			if (what.equals("LastVersion"))
				o.addProperty("number", data.lastVersion);
			else
				o.addProperty("data", error.isEmpty() ? "https://mobile.fleet-service.example/APK/T8/Track/File/" + apk : "");
			o.addProperty("error", error);
			o.addProperty("errorCode", error.isEmpty() ? 0 : -1);
			send(ex, 200, "application/json; charset=utf-8", o.toString());
		}
	}

	static boolean validToken(String companyId, String token) {
		try {
			for (Company c : data.companies)
				if (String.valueOf(c.id).equals(companyId))
					return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(companyId.getBytes(StandardCharsets.UTF_8))))
							.equals(token);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return false;
	}

	static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
