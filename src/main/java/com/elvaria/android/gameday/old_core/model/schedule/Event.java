package com.elvaria.android.gameday.old_core.model.schedule;

import com.elvaria.android.gameday.old_core.model.news.Article;

import java.util.List;
import java.util.Map;

/**
 * An event of a schedule or event feed. Dates are UTC strings ("yyyy-MM-dd'T'HH:mm:ss..."), so
 * they order as text. assets and stats stay as the untyped maps Gson builds; stats holds
 * schoolCode -> {"team": {statKey: value}, "player": {groupKey: [row, ...]}}.
 */
public class Event implements Comparable<Event> {

    private static final String SUBTYPE_HEAD_TO_HEAD_EVENT = "HeadToHeadEvent";
    private static final String SUBTYPE_POLY_COMPETITOR_EVENT = "PolyCompetitorEvent";

    private String id;
    private String name;
    private String description;
    private String sportCode;
    private String sportName;
    private List<String> subTypes;
    private EventStatus eventStatus;
    private String eventDate;
    private String dateTimeType;
    private String mediaStart;
    private List<Participant> participants;
    private EventDetail details;
    private Venue venue;
    private List<Network> networks;
    private List<Tag> tags;
    private Show show;
    private Map<String, Object> assets;
    private Map<String, Object> stats;
    private List<Play> plays;
    private List<Article> articles;
    private Event lastMatchup;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getSportCode() {
        return sportCode;
    }

    public String getSportName() {
        return sportName;
    }

    public List<String> getSubTypes() {
        return subTypes;
    }

    public boolean isHeadToHead() {
        return subTypes != null && subTypes.contains(SUBTYPE_HEAD_TO_HEAD_EVENT);
    }

    public boolean isPolyCompetitor() {
        return subTypes != null && subTypes.contains(SUBTYPE_POLY_COMPETITOR_EVENT);
    }

    public EventStatus getEventStatus() {
        return eventStatus;
    }

    public String getEventDate() {
        return eventDate;
    }

    /**
     * "DATE_TIME", "ALL_DAY", "TBA" or "N/A".
     */
    public String getDateTimeType() {
        return dateTimeType;
    }

    /**
     * Start of the event's audio or video coverage (UTC string).
     */
    public String getMediaStart() {
        return mediaStart;
    }

    public List<Participant> getParticipants() {
        return participants;
    }

    public EventDetail getDetails() {
        return details;
    }

    public Venue getVenue() {
        return venue;
    }

    public List<Network> getNetworks() {
        return networks;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public Show getShow() {
        return show;
    }

    public Map<String, Object> getAssets() {
        return assets;
    }

    public Map<String, Object> getStats() {
        return stats;
    }

    public List<Play> getPlays() {
        return plays;
    }

    public List<Article> getArticles() {
        return articles;
    }

    public Event getLastMatchup() {
        return lastMatchup;
    }

    /**
     * Earlier media start first, falling back to the event date; a missing date sorts last.
     */
    @Override
    public int compareTo(Event another) {
        int c = compareDates(mediaStart, another.mediaStart);
        return c != 0 ? c : compareDates(eventDate, another.eventDate);
    }

    private static int compareDates(String lhs, String rhs) {
        if (lhs == null) {
            return rhs == null ? 0 : 1;
        }
        return rhs == null ? -1 : lhs.compareTo(rhs);
    }
}
