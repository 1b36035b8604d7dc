/* Stand-in for the game speed gadget libzpg_<abi>.so (outside code, not available): an empty shared library. */
