/*
 * Holds static text for info screens as public static String fields and has no methods. Most
 * fields are HTML fragments wrapped in a <p>, some in English and some in Dutch. The two array_
 * fields instead hold JSON arrays of objects with a "name" and a "time" field. None of the fields
 * is final, so any code with access can reassign them, and readers see whatever value was last
 * assigned. Each starts with "" + so its content can be split over several concatenated literals.
 */
package com.zenvinex.sensation.info;

public class DataTimeTable {

    /**
     * Values are HTML fragments, not plain text. Each wrapped line starts with &nbsp;&nbsp; after
     * its <br /> so it sits under the text of the "- " item above. Dropping those entities breaks
     * that alignment.
     */
    public static String info_what_to_bring = "" +
            "<p>&nbsp;- YOUR TICKET<br />&nbsp;- PHOTO ID (ANY DRIVING LICENSE OR ID CARD<br />&nbsp;&nbsp; CONTAINING A PHOTOGRAPH AND DATE OF BIRTH)<br />&nbsp;- OR A VALID PASSPORT CONTAINING A <br />&nbsp;&nbsp; PHOTOGRAPH AND DATE OF BIRTH<br />&nbsp;- WHITE CLOTHES (TOP AND BOTTOM NEED TO<br />&nbsp;&nbsp; BE WHITE)<br />&nbsp;- SMILES AND GOOD VIBES!</p>";

    /**
     * Three lines separated by <br /> inside one paragraph. The euro signs are raw characters, not
     * entities, so the source must stay in an encoding that can hold them or the prices will be
     * garbled.
     */
    public static String info_lockers = "" +
            "<p>You can store your valuables and clothing in one of the lockers.<br />" +
            "The electronic lockers are available for €7 (standard) and €9 (large).<br />" +
            "Tip: take a picture of your locker voucher, so you always remember your locker number and locker PIN code.</p>";

    /**
     * "Food & Drink" uses a bare & rather than &amp;, so this fragment relies on a lenient HTML
     * parser that passes a lone ampersand through as text.
     */
    public static String info_food_drinks = "" +
            "<p>Various types of Food & Drink are available at one of the outlets throughout the venue.<br />" +
            "You can pay everywhere with bank and credit card. If you only have cash you can purchase an ArenA card at the designated 'ArenA Cards' desks.</p>";

    /**
     * Two lines in one paragraph joined by <br />, with opening hours written in 24-hour form.
     */
    public static String info_merchandise = "" +
            "<p>A small merchandise stand is located outside the Amsterdam ArenA at entrance F. This merchandise stand is open on Saturday from 19:00 until Sunday at approximately 01:00.<br />" +
            "The full Sensation merchandise collection is available at three stands in the venue located at the ArenA deck on level two next to the South elevator, on the North side of the field, and one stand at the Deluxe area.</p>";

    /**
     * A single paragraph with no breaks, so line wrapping is left entirely to the view that
     * displays it.
     */
    public static String info_smoking = "" +
            "<p>Smoking is only allowed in the designated smoking areas in the Amsterdam ArenA, which can be found at the ArenA deck for GA ticket holders and Panorama Lounge visitors. For the VIP ticket holders the smoking area is situated in the main building on level three. Follow the signs inside the ArenA to locate these areas.</p>";

    /**
     * Items are indented with &emsp;. A wrapped item continues with "&emsp;&nbsp; " so its second
     * line lines up after the "- " of the first.
     */
    public static String info_celebrate_safe = "" +
            "<p>&emsp;<b>CELEBRATE SAFE:</b><br />" +
            "&emsp;- USING ALCOHOL OR OTHER DRUGS <br />&emsp;&nbsp; IS NEVER WITHOUT RISK<br />&emsp;- I LOVE MY EARS<br />&emsp;- THINK FOR YOURSELF, CARE ABOUT OTHERS<br />" +
            "&emsp;- PACE YOURSELF: EAT, SLEEP, RAVE<br />&emsp;- DON’T PUSH YOUR LIMITS. BE RESPONSIBLE<br />&emsp;- TAKE YOUR TIME TO CHILL<br />&emsp;- ALWAYS HAVE SAFE SEX<br />&emsp;- THE FIRST AID TEAM IS YOUR FRIEND<br />" +
            "&emsp;- DON’T DRINK, DRUG AND DRIVE<br />&emsp;&nbsp; YOU ARE A BIG RISK FOR YOURSELF AND OTHERS<br />" +
            "<br />&emsp;&nbsp; <a href=\"www.celebratesafe.nl\">www.celebratesafe.nl</a>" +
            "<p />";


    /**
     * Three sections, each a <b> heading followed by a break, with a double break between
     * sections. Break tags appear as <BR/>, <br /> and <br/>, which HTML treats alike. Wrapped
     * list items use the same &emsp;&nbsp; continuation as info_celebrate_safe so they line up
     * under the item text.
     */
    public static String info_travel_information = "" +
            "<p><b>PARKING</b><BR/>" +
            "CAR PARKING/CHARGES FOR AMSTERDAM ARENA AND THE ARENA BOULEVARD:<br />" +
            "&emsp;- P-1 RESERVED 24/7<br />" +
            "&emsp;- P-3, P-4, P-5, P-10 AND P-19 COST € 12,00 PER CAR <br />&emsp;&nbsp; AND ARE OPEN 24/7<BR/>" +
            "&emsp;- P-11 AND P1-12 COST € 12,00 PER CAR AND <br />&emsp;&nbsp; OPEN 4 HOURS BEFORE THE START OF THE EVENT.<BR/><BR/>" +
            "TO SAVE TIME, WE ADVISE YOU TO PURCHASE AN EXIT TICKET WHEN PARKING YOUR CAR. CHOOSE THE EVENTS BUTTON AT THE TICKETING MACHINE. THE EVENT RATE STARTS FOUR HOURS BEFORE THE EVENT COMMENCES. YOU CAN ALSO PRE-BOOK YOUR PARKING TICKETS NOW BY CLICKING <a href=\"http://shop.onlineticket.nl/evenement/2592/7/sensation/parkeertickets/\">http://shop.onlineticket.nl/evenement/2592/7/sensation/parkeertickets/</a>.<br /><br/>" +
            "<b>TAXIS</b><BR/>" +
            "TAXIS CAN BE FOUND AT THE NORTH SIDE OF THE AMSTERDAM ARENA. WE ADVISE YOU NOT TO RESERVE A TAXI, BUT TO JUST WAIT IN THE LINE AFTER THE EVENT AT THE TAXI STAND.<BR/><BR/>" +
            "<b>SHUTTLE BUSES</b><BR/>" +
            "FROM 01.00 AM TILL 06.00 AM FREE SHUTTLE BUSES WILL DRIVE BETWEEN THE AMSTERDAM ARENA AND CENTRAL STATION. FOLLOW THE SIGNS OUTSIDE THE AMSTERDAM ARENA TO THE PICKUP PLACE.<BR/><BR/>" +
            "";


    /**
     * This field and the four info_ fields after it are in Dutch, while the info_ fields above are
     * in English.
     */
    public static String info_medicijnen = "" +
            "<p>Op vertoon van doktersverklaring is het mogelijk om medicijnen of speciaal eten of drinken mee te nemen. Dit kan je aangeven bij de security. Je zal dan worden doorverwezen naar de EHBO waar de spullen (medicijnen, eten of drinken) worden bewaard. Wanneer je dit nodig hebt kun je dus terug gaan naar de EHBO om er gebruik van te maken. </p>";

    public static String info_zero_tolerance = "" +
            "<p>Drugs zijn op The Flying Dutch niet toegestaan. Wij hanteren een Zero Tolerance beleid. Dat betekent dat als je drugs op zak hebt, we je direct overdragen aan de politie.</p>";

    /**
     * Writes the apostrophe as the &rsquo; entity, while info_celebrate_safe uses the raw ’
     * character; both render the same once parsed as HTML.
     */
    public static String info_professionele = "" +
            "<p>Het gebruik van professionele camera apparatuur is verboden. GoPro camera&rsquo;s zijn wel toegestaan, zonder extra onderdelen, zoals mounts en sticks. Selfie sticks zijn niet toegestaan volgens ons veiligheidsbeleid.</p>";

    /**
     * A single paragraph; the contact address is plain text, not an <a> link.
     */
    public static String info_retour = "" +
            "<p>Het is niet mogelijk tickets voor The Flying Dutch te retourneren, of de locatie van je ticket te wijzigen. Door een samenwerking met Ticketswap bieden we je een veilige en eerlijke manier om je The Flying Dutch tickets te (ver)kopen of ruilen. Heb je andere vragen met betrekking tot tickets? Neem dan contact op met de klantenservice van Paylogic via customerservice@paylogic.com.</p>";

    public static String info_ticketswap = "" +
            "<p>Door een samenwerking met Ticketswap bieden we je een veilige manier om je The Flying Dutch tickets te kopen of verkopen. Via Ticketswap is het veilig en eerlijk (ver)kopen van festival kaarten gewaarborgd. Door middel van de secure swap feature checkt het systeem van Ticketswap via Paylogic of het daadwerkelijk gaat om geldige tickets. Je kunt jouw tickets op Ticketswap plaatsen nadat je ze hebt gepersonaliseerd (personaliseren is mogelijk vanaf 30 januari). Na aankoop zal het oude ticket ongeldig gemaakt worden, en ontvangt de koper een nieuw ticket onder zijn eigen naam.</p>";

    /**
     * A single paragraph with no line breaks.
     */
    public static String info_earplugs = "" +
            "<p>Wij willen graag dat je oren goed beschermd zijn, en daarom bieden we je de mogelijkheid voor het festival oordopjes te bestellen. De NoNoise oordopjes geven goede weergave van de muziek, waarbij normale communicatie makkelijk mogelijk is en je oren toch goed beschermd zijn.</p>";

    /**
     * A JSON array, not HTML: seven objects in running order, each with a "name" and a "time"
     * string of the form "hh:mm - hh:mm". Array order, not the time strings, gives the sequence,
     * because a text sort puts "01:00" before "22:30". One name contains the non-ASCII character
     * Λ, so the source encoding must keep it.
     */
    public static String array_timetable_main= "" +
            "[\n" +
            "  {\n" +
            "    \"name\":\"Mr. White and The Metropole Orkest Academy\",\n" +
            "    \"time\":\"22:30 - 23:30\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"name\":\"Sunnery James & Ryan Marciano\",\n" +
            "    \"time\":\"23:30 - 25:00\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"name\":\"The Megamix by Fedde le Grand\",\n" +
            "    \"time\":\"01:00 - 01:50\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"name\":\"Hardwell\",\n" +
            "    \"time\":\"01:50 - 03:00\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"name\":\"Special Guest\",\n" +
            "    \"time\":\"03:00 - 04:10\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"name\":\"Axwell Λ Ingrosso\",\n" +
            "    \"time\":\"04:10 - 05:20\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"name\":\"ODE to Sensation\",\n" +
            "    \"time\":\"05:20 - 06:15\"\n" +
            "  }\n" +
            "]";

    /**
     * Same shape as array_timetable_main, with five entries. One name appears twice (00:00 and
     * 05:00), so entries cannot be keyed by name. The closing bracket shares the last object's
     * line, which JSON treats as plain whitespace.
     */
    public static String array_timetable_deluxe = "" +
            "[\n" +
            "  {\n" +
            "    \"name\":\"WHOISJODY\",\n" +
            "    \"time\":\"00:00 - 01:00\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"name\":\"Dimitri & Joost van Bellen\",\n" +
            "    \"time\":\"01:00 - 03:00\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"name\":\"Michel de Hey & Benny Rodrigues\",\n" +
            "    \"time\":\"03:00 - 05:00\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"name\":\"WHOISJODY\",\n" +
            "    \"time\":\"05:00 - 05:30\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"name\":\"Erick E & Roog\",\n" +
            "    \"time\":\"05:30 - 07:00\"\n" +
            "  } ]";
}
