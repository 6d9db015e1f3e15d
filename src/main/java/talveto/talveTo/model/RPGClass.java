/*
 * Holds one class definition in final fields set once by the constructor, with a getter for each
 * and no setters, so an instance cannot change after construction. Any id is normalised to upper
 * case on the way in, and callers see only that form.
 */
package talveto.talveTo.model;

/**
 * Immutable definition of an RPG class.
 */
public class RPGClass {

    private final String id;           // stored upper-case
    private final String displayName;
    private final double healthMult;   // multiplier on max health
    private final double manaMult;     // multiplier on max mana
    private final double attackMult;   // multiplier on attack power
    private final double defenseMult;  // multiplier on defense
    private final String description;

    public RPGClass(String id, String displayName,
                    double healthMult, double manaMult,
                    double attackMult, double defenseMult,
                    String description) {
        // Upper-casing uses the default locale. A null id throws NullPointerException here, so
        // every built instance has a non-null id.
        this.id          = id.toUpperCase();
        this.displayName = displayName;
        this.healthMult  = healthMult;
        this.manaMult    = manaMult;
        this.attackMult  = attackMult;
        this.defenseMult = defenseMult;
        this.description = description;
    }

    public String getId()          { return id; }
    public String getDisplayName() { return displayName; }
    public double getHealthMult()  { return healthMult; }
    public double getManaMult()    { return manaMult; }
    public double getAttackMult()  { return attackMult; }
    public double getDefenseMult() { return defenseMult; }
    public String getDescription() { return description; }
}
