/*
 * Wraps one JDBC connection to a SQLite file: initialize opens it and creates the five tables.
 * Every other method goes through the private update and query helpers, which bind parameters,
 * turn UUIDs into strings and log SQL errors instead of throwing them. Callers therefore see a
 * failed write as false and a failed read as an empty or partial result. initialize must run
 * before any other method, since the connection is null until then.
 */
package name.modid.data;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import name.modid.logic.ClaimPermission;
import name.modid.logic.Party;
import name.modid.logic.PermissionProfile;

import net.minecraft.class_1923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The SQLite file that keeps claims, claim names, bonus claims, parties, profiles and members.
 * Player, party and profile ids are stored as strings.
 */
public class DatabaseManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("ClaimMod/Database");

    /**
     * Null until initialize succeeds; all statements are prepared on this one connection.
     */
    private Connection connection;

    public record NamedClaimEntry(int chunkX, int chunkZ, String dimension, String claimName) {}

    /**
     * Unlike the other methods, failure here throws IllegalStateException instead of logging; the
     * IF NOT EXISTS statements leave tables and rows that already exist untouched.
     */
    public void initialize(Path file) {
        try {
            Files.createDirectories(file.getParent());
            connection = DriverManager.getConnection("jdbc:sqlite:" + file);
            try (Statement statement = connection.createStatement()) {
                // The primary key lets a chunk in a dimension be claimed once: a second insert
                // fails and insertClaim returns false.
                statement.execute("CREATE TABLE IF NOT EXISTS claims (chunk_x INTEGER NOT NULL, chunk_z INTEGER NOT NULL, "
                        + "dimension TEXT NOT NULL, owner TEXT NOT NULL, claim_name TEXT NOT NULL DEFAULT '', "
                        + "PRIMARY KEY (chunk_x, chunk_z, dimension))");
                statement.execute("CREATE TABLE IF NOT EXISTS bonus_claims (player TEXT PRIMARY KEY, amount INTEGER NOT NULL)");
                statement.execute("CREATE TABLE IF NOT EXISTS parties (party_id TEXT PRIMARY KEY, owner TEXT NOT NULL, name TEXT NOT NULL)");
                statement.execute("CREATE TABLE IF NOT EXISTS profiles (profile_id TEXT PRIMARY KEY, party_id TEXT NOT NULL, "
                        + "name TEXT NOT NULL, permissions TEXT NOT NULL)");
                // A player is a member of at most one party.
                statement.execute("CREATE TABLE IF NOT EXISTS members (player TEXT PRIMARY KEY, party_id TEXT NOT NULL, profile_id TEXT)");
            }
        } catch (IOException | SQLException e) {
            throw new IllegalStateException("Could not open the claims database " + file, e);
        }
    }

    public void close() {
        try {
            connection.close();
        } catch (SQLException e) {
            LOGGER.error("[ClaimMod] Failed to close the database", e);
        }
    }

    // ---- Claims ----

    /** Dimension id -> chunk -> owner. */
    public Map<String, Map<class_1923, UUID>> loadClaims() {
        Map<String, Map<class_1923, UUID>> claims = new HashMap<>();
        // Rows are grouped by dimension text, creating each inner map on first use; an empty table
        // gives an empty map.
        query("SELECT chunk_x, chunk_z, dimension, owner FROM claims", rs -> claims
                .computeIfAbsent(rs.getString(3), d -> new HashMap<>())
                .put(new class_1923(rs.getInt(1), rs.getInt(2)), UUID.fromString(rs.getString(4))));
        return claims;
    }

    public boolean insertClaim(int chunkX, int chunkZ, String dimension, UUID owner) {
        return update("INSERT INTO claims (chunk_x, chunk_z, dimension, owner) VALUES (?, ?, ?, ?)", chunkX, chunkZ, dimension, owner);
    }

    public boolean deleteClaim(int chunkX, int chunkZ, String dimension) {
        return update("DELETE FROM claims WHERE chunk_x = ? AND chunk_z = ? AND dimension = ?", chunkX, chunkZ, dimension);
    }

    /** An empty name clears the claim's name. */
    public boolean renameClaim(int chunkX, int chunkZ, String dimension, String name) {
        // Returns false when no claim row matches, since update counts changed rows.
        return update("UPDATE claims SET claim_name = ? WHERE chunk_x = ? AND chunk_z = ? AND dimension = ?", name, chunkX, chunkZ, dimension);
    }

    public int getClaimCount(UUID owner) {
        // A one-element array holds the result because the lambda cannot assign a local; 0 is
        // returned when the query fails.
        int[] count = {0};
        query("SELECT COUNT(*) FROM claims WHERE owner = ?", rs -> count[0] = rs.getInt(1), owner);
        return count[0];
    }

    public List<NamedClaimEntry> getNamedClaimsByOwner(UUID owner) {
        List<NamedClaimEntry> entries = new ArrayList<>();
        // Sorted by dimension, then x, then z, so the order is stable from call to call.
        query("SELECT chunk_x, chunk_z, dimension, claim_name FROM claims WHERE owner = ? ORDER BY dimension, chunk_x, chunk_z",
                rs -> entries.add(new NamedClaimEntry(rs.getInt(1), rs.getInt(2), rs.getString(3), rs.getString(4))), owner);
        return entries;
    }

    // ---- Bonus claims ----

    public int getBonusClaims(UUID player) {
        int[] bonus = {0};
        // Stays 0 when the player has no row yet.
        query("SELECT amount FROM bonus_claims WHERE player = ?", rs -> bonus[0] = rs.getInt(1), player);
        return bonus[0];
    }

    public boolean addBonusClaims(UUID player, int amount) {
        // The first grant inserts the row; later ones add excluded.amount, the value this insert
        // tried to write, e.g. a stored 3 plus 5 becomes 8.
        return update("INSERT INTO bonus_claims (player, amount) VALUES (?, ?) "
                + "ON CONFLICT(player) DO UPDATE SET amount = amount + excluded.amount", player, amount);
    }

    // ---- Parties ----

    public List<Party> loadParties() {
        // Keyed by the party id text so the later queries can attach rows; rowid order keeps
        // parties and profiles in insertion order.
        Map<String, Party> parties = new LinkedHashMap<>();
        query("SELECT party_id, owner, name FROM parties ORDER BY rowid", rs -> parties.put(rs.getString(1),
                new Party(UUID.fromString(rs.getString(1)), UUID.fromString(rs.getString(2)), rs.getString(3))));
        // Profiles and members whose party is not in the map are skipped, so the parties query
        // must run first.
        query("SELECT party_id, profile_id, name, permissions FROM profiles ORDER BY rowid", rs -> {
            Party party = parties.get(rs.getString(1));
            if (party != null) party.getProfiles().add(new PermissionProfile(UUID.fromString(rs.getString(2)),
                    rs.getString(3), ClaimPermission.deserialize(rs.getString(4))));
        });
        query("SELECT party_id, player, profile_id FROM members", rs -> {
            Party party = parties.get(rs.getString(1));
            // A null profile_id, as left by deleteProfile, stays null in the assignment map,
            // keeping the player a member.
            String profileId = rs.getString(3);
            if (party != null) party.getMemberAssignments().put(UUID.fromString(rs.getString(2)),
                    profileId == null ? null : UUID.fromString(profileId));
        });
        return new ArrayList<>(parties.values());
    }

    public boolean insertParty(Party party) {
        return update("INSERT INTO parties (party_id, owner, name) VALUES (?, ?, ?)", party.partyId(), party.owner(), party.name());
    }

    public boolean deleteParty(UUID partyId) {
        // Members and profiles are deleted first, and the result reflects only the party row's
        // deletion.
        update("DELETE FROM members WHERE party_id = ?", partyId);
        update("DELETE FROM profiles WHERE party_id = ?", partyId);
        return update("DELETE FROM parties WHERE party_id = ?", partyId);
    }

    public boolean insertProfile(UUID partyId, PermissionProfile profile) {
        return update("INSERT INTO profiles (profile_id, party_id, name, permissions) VALUES (?, ?, ?, ?)",
                profile.profileId(), partyId, profile.name(), profile.serializePermissions());
    }

    public boolean updateProfilePermissions(UUID profileId, String permissions) {
        return update("UPDATE profiles SET permissions = ? WHERE profile_id = ?", permissions, profileId);
    }

    public boolean deleteProfile(UUID profileId) {
        // Members are unassigned before the profile row goes, so they stay in the party with no
        // profile; the result is whether the profile row was deleted.
        update("UPDATE members SET profile_id = NULL WHERE profile_id = ?", profileId);
        return update("DELETE FROM profiles WHERE profile_id = ?", profileId);
    }

    /** Adds the member, or moves them to another profile. */
    public boolean setMember(UUID partyId, UUID member, UUID profileId) {
        // Player is the primary key, so this replaces any existing row for the player, moving them
        // even from another party.
        return update("INSERT OR REPLACE INTO members (player, party_id, profile_id) VALUES (?, ?, ?)", member, partyId, profileId);
    }

    public boolean deleteMember(UUID member) {
        return update("DELETE FROM members WHERE player = ?", member);
    }

    // ---- Statements ----

    private interface RowReader {
        /**
         * Lets the row lambdas call ResultSet getters that throw SQLException.
         */
        void read(ResultSet rs) throws SQLException;
    }

    /** True when a row was changed. */
    private boolean update(String sql, Object... params) {
        try (PreparedStatement statement = prepare(sql, params)) {
            // The changed-row count must be above 0, so an UPDATE or DELETE matching no row
            // returns false just like an error.
            return statement.executeUpdate() > 0;
        } catch (SQLException e) {
            LOGGER.error("[ClaimMod] Database update failed: {}", sql, e);
            return false;
        }
    }

    private void query(String sql, RowReader reader, Object... params) {
        // Both resources close after the loop, result set first; on an error the rows already read
        // stay with the caller.
        try (PreparedStatement statement = prepare(sql, params); ResultSet rs = statement.executeQuery()) {
            while (rs.next()) reader.read(rs);
        } catch (SQLException e) {
            LOGGER.error("[ClaimMod] Database query failed: {}", sql, e);
        }
    }

    private PreparedStatement prepare(String sql, Object... params) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            // JDBC parameters are 1-based; UUIDs are bound as their string form to match the TEXT
            // id columns.
            statement.setObject(i + 1, params[i] instanceof UUID ? params[i].toString() : params[i]);
        }
        return statement;
    }
}
