/*
 * Declares a contact-list fragment that adds nothing to BaseContactListFragment.
 */
package com.talvetor.palmHospital.personalCenter;

public class SurgeryNewsFragment extends BaseContactListFragment {
}
