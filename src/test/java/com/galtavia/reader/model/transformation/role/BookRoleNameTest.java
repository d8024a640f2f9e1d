/*
 * Checks BookRoleName's two string forms. format joins id, surname, surnameReplace, name and
 * nameReplace with commas and keeps the spaces. getAllName trims the parts and joins the non-empty
 * ones with a single space, so " Ming " with no surname gives "Ming".
 */
package com.galtavia.reader.model.transformation.role;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookRoleNameTest {

    @Test
    public void formatAndAllNameSkipEmptyParts() {
        BookRoleName role = new BookRoleName().setId(3).setSurname("Li").setSurnameReplace(1).setName(" Ming ").setNameReplace(0);
        assertEquals("3,Li,1, Ming ,0", role.format().toString());
        assertEquals("Li Ming", role.getAllName());
        assertEquals("Ming", new BookRoleName().setName(" Ming ").getAllName());
        assertEquals("5,,0,,0", new BookRoleName().setId(5).format().toString());
    }
}
