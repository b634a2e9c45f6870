/**
 * Callbacks items use for select, back, focus, opening, key mapping and command refresh.
 */
interface ItemController {

    void onSelect();

    void onBack();

    void openItem(Item field);

    void focusItem(Item field);

    int mapKey(int key);

    void updateCommands();
}
