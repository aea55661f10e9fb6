// Stand-in for Vault (see README): the Economy service type that an economy plugin registers; RZXCore calls none of its members.
package net.milkbowl.vault.economy;

public interface Economy {
}
