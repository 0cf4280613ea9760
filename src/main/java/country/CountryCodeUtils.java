package country;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import language.LanguageOption;
import model.CityItem;
import model.DocumentItem;
import sb.VehicleType;

/**
 * The self-registration config (SelfRegisterRepository.startSelfRegistration) and the parsers for
 * the parts of it kept in the session.
 *
 * JSON shapes read here:
 * - languages: [{"code": "en", "name": "English"}, ...]
 * - countries: [{"code": "LK", "name": "Sri Lanka", "phone_example": "771234567",
 *   "cities": [{"code": "CMB", "name": "Colombo"}, ...]}, ...]
 */
public class CountryCodeUtils {

    private JSONArray languages = new JSONArray();
    private JSONArray countries = new JSONArray();
    private ArrayList<DocumentItem> requiredDocuments = new ArrayList<>();
    private ArrayList<VehicleType> vehicles = new ArrayList<>();
    private HashMap<Integer, String> groups = new HashMap<>();
    private HashMap<String, ArrayList<String>> makesModels = new HashMap<>();
    private ArrayList<Integer> yearsOfManufacture = new ArrayList<>();
    private ArrayList<String> colours = new ArrayList<>();
    private HashMap<String, String> documentsStatus = new HashMap<>();
    private ArrayList<LanguageOption> languageFluency = new ArrayList<>();
    private ArrayList<String> question1Answers = new ArrayList<>();
    private ArrayList<String> question2Answers = new ArrayList<>();
    private String surveyLink = "";

    public CountryCodeUtils() {
    }

    // ---- config sections ----

    /**
     * The raw "languages" array of the config.
     */
    public JSONArray getLanguages() {
        return languages;
    }

    public void setLanguages(JSONArray languages) {
        this.languages = languages;
    }

    public void setCountries(JSONArray countries) {
        this.countries = countries;
    }

    /**
     * The required documents in two lists: [0] the owner-only documents (asked only of drivers
     * who do not own the vehicle), [1] the documents asked of everyone.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<DocumentItem>[] getRequiredDocuments() {
        ArrayList<DocumentItem> ownerOnly = new ArrayList<>();
        ArrayList<DocumentItem> everyone = new ArrayList<>();
        for (DocumentItem document : requiredDocuments) {
            if (document.isOwnerOnly()) {
                ownerOnly.add(document);
            } else {
                everyone.add(document);
            }
        }
        return new ArrayList[]{ownerOnly, everyone};
    }

    public void setRequiredDocuments(ArrayList<DocumentItem> requiredDocuments) {
        this.requiredDocuments = requiredDocuments;
    }

    public void setVehicles(ArrayList<VehicleType> vehicles) {
        this.vehicles = vehicles;
    }

    /**
     * The vehicle types offered in the country with this name code. A vehicle type without a
     * country list is offered everywhere.
     */
    public ArrayList<VehicleType> getVehicleTypes(String countryCode) {
        ArrayList<VehicleType> result = new ArrayList<>();
        for (VehicleType vehicle : vehicles) {
            List<String> vehicleCountries = vehicle.getCountries();
            if (vehicleCountries == null || vehicleCountries.isEmpty() || vehicleCountries.contains(countryCode)) {
                result.add(vehicle);
            }
        }
        return result;
    }

    /**
     * Service group labels by group id.
     */
    public HashMap<Integer, String> getServiceCategories() {
        return groups;
    }

    public void setGroups(HashMap<Integer, String> groups) {
        this.groups = groups;
    }

    public void setMakesModels(HashMap<String, ArrayList<String>> makesModels) {
        this.makesModels = makesModels;
    }

    public void setYearsOfManufacture(ArrayList<Integer> yearsOfManufacture) {
        this.yearsOfManufacture = yearsOfManufacture;
    }

    public void setColours(ArrayList<String> colours) {
        this.colours = colours;
    }

    /**
     * Document status by DC_* key ("Approved", "Pending", "Rejected").
     */
    public HashMap<String, String> getDocumentStatuses() {
        return documentsStatus;
    }

    public void setDocumentsStatus(HashMap<String, String> documentsStatus) {
        this.documentsStatus = documentsStatus;
    }

    /**
     * The languages offered for the fluency question of the additional information.
     */
    public ArrayList<LanguageOption> getLanguageFluency() {
        return languageFluency;
    }

    public void setLanguageFluency(ArrayList<LanguageOption> languageFluency) {
        this.languageFluency = languageFluency;
    }

    /**
     * Answers of the first additional question (how the driver heard of the service).
     */
    public ArrayList<String> getHowKnowOptions() {
        return question1Answers;
    }

    public void setQuestion1Answers(ArrayList<String> question1Answers) {
        this.question1Answers = question1Answers;
    }

    /**
     * Answers of the second additional question (what was hard in the process).
     */
    public ArrayList<String> getProcessHardOptions() {
        return question2Answers;
    }

    public void setQuestion2Answers(ArrayList<String> question2Answers) {
        this.question2Answers = question2Answers;
    }

    public String getSurveyUrl() {
        return surveyLink;
    }

    public void setSurveyLink(String surveyLink) {
        this.surveyLink = surveyLink;
    }

    // ---- parsers ----

    /**
     * The languages of a "languages" array given as text, in order. Text that is not a JSON array
     * gives an empty list.
     */
    public static ArrayList<LanguageOption> parseLanguages(String languagesJson) {
        ArrayList<LanguageOption> result = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(languagesJson);
            for (int i = 0; i < array.length(); i++) {
                JSONObject language = array.getJSONObject(i);
                result.add(new LanguageOption(language.getString("code"), language.getString("name"), i));
            }
        } catch (JSONException e) {
            return result;
        }
        return result;
    }

    /**
     * The country name codes ("LK", "IN", ...) of a countries array, in order.
     */
    public static String[] getCountryCodes(JSONArray countries) {
        String[] codes = new String[countries.length()];
        for (int i = 0; i < countries.length(); i++) {
            JSONObject country = countries.optJSONObject(i);
            codes[i] = country != null ? country.optString("code", "") : "";
        }
        return codes;
    }

    public static String[] getCountryNameCodes(JSONArray countries) {
        return getCountryCodes(countries);
    }

    /**
     * The example phone number of the country with this name code, or "" when it is not listed.
     */
    public static String getPhoneExample(JSONArray countries, String nameCode) {
        JSONObject country = findCountry(countries, nameCode);
        return country != null ? country.optString("phone_example", "") : "";
    }

    public static String getExampleNumber(JSONArray countries, String nameCode) {
        return getPhoneExample(countries, nameCode);
    }

    /**
     * The cities of the country with this name code, from a countries array given as text. Empty
     * when the text does not parse or the country is not listed.
     */
    public static ArrayList<CityItem> parseCities(String countriesJson, String countryCode) {
        ArrayList<CityItem> cities = new ArrayList<>();
        JSONObject country;
        try {
            country = findCountry(new JSONArray(countriesJson), countryCode);
        } catch (JSONException e) {
            return cities;
        }
        if (country == null) {
            return cities;
        }
        JSONArray cityArray = country.optJSONArray("cities");
        if (cityArray == null) {
            return cities;
        }
        for (int i = 0; i < cityArray.length(); i++) {
            JSONObject city = cityArray.optJSONObject(i);
            if (city != null) {
                cities.add(new CityItem(city.optString("code", ""), city.optString("name", "")));
            }
        }
        return cities;
    }

    private static JSONObject findCountry(JSONArray countries, String nameCode) {
        for (int i = 0; i < countries.length(); i++) {
            JSONObject country = countries.optJSONObject(i);
            if (country != null && country.optString("code", "").equalsIgnoreCase(nameCode)) {
                return country;
            }
        }
        return null;
    }
}
